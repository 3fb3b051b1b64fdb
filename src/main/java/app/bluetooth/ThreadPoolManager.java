package app.bluetooth;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private final int maxPoolSize = 20;

    /**
     * Lazily created; getInstance is synchronized, so only one pool is ever built.
     */
    private static ThreadPoolManager instance;
    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> taskQueue;

    private ThreadFactory threadFactory;

    private ThreadPoolManager() {

        taskQueue = new ArrayBlockingQueue<Runnable>(maxPoolSize);

        threadFactory = new NamedThreadFactory("ThreadPool");

        // 20 core and 20 max threads; idle threads time out after 200 seconds; the queue holds up
        // to 20 tasks.
        executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 200, TimeUnit.SECONDS, taskQueue, threadFactory);
    }

    public static synchronized ThreadPoolManager getInstance() {

        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    /**
     * A null task throws NullPointerException.
     */
    public void execute(Runnable run) {
        if (run == null)
            throw new NullPointerException("addTask(Runnable runnable)传入参数为空");

        // With 20 tasks active, the task waits in the queue; past its 20 places the executor
        // rejects it.
        if (executor != null) {
            executor.execute(run);
        }
    }
}
