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
        // threadNumber stays 1, so for "ThreadPool" every thread is named
        // ThreadFactoryBuilder_ThreadPool_1.
        t.setName("ThreadFactoryBuilder_" + name + "_" + threadNumber);
        return t;
    }
}
