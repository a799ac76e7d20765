/*
 * Creates NamedThreads called fifo-pool-thread- followed by a counter that starts at 0 and rises
 * by one for each thread.
 */
package app.threading;

import concurrency.NamedThread;

import java.util.concurrent.ThreadFactory;

/**
 * Creates {@link NamedThread} instances for {@link FifoPriorityThreadPoolExecutor} instances
 */
public final class PoolThreadFactory implements ThreadFactory {

    public int threadNumber;

    @Override
    public Thread newThread(Runnable r) {
        Thread ret = new NamedThread(r, "fifo-pool-thread-" + threadNumber);
        threadNumber++;
        return ret;
    }
}
