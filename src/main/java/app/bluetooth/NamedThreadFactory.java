package app.bluetooth;

import java.util.concurrent.ThreadFactory;

/**
 * Names threads as ThreadFactoryBuilder_<name>_<number>.
 */
public class NamedThreadFactory implements ThreadFactory {

    private String name;
    private int threadNumber;

    public NamedThreadFactory(String name) {

        this.name = name;
        this.threadNumber = 1;
    }

    @Override
    public Thread newThread(Runnable r) {

        Thread t = new Thread(r, name);
        // Threads are numbered from 1 in the order they are made: ThreadFactoryBuilder_ThreadPool_1,
        // ThreadFactoryBuilder_ThreadPool_2, ...
        t.setName("ThreadFactoryBuilder_" + name + "_" + threadNumber++);
        return t;
    }
}
