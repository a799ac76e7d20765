/*
 * Fixed-size pool whose queue is a PriorityBlockingQueue, so waiting tasks run in the order their
 * PrioritizedFutureTask wrappers compare. newTaskFor gives each Runnable-based task a sequence
 * number from taskCounter, which keeps tasks of equal priority in submission order. afterExecute
 * reads the result of each finished, uncancelled future, so that an exception thrown inside the
 * task is passed to y.b.
 */
package app.threading;

import androidx.fragment.app.y;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
    public final AtomicInteger taskCounter = new AtomicInteger();
    public final int logLevel = 2;

    public FifoPriorityThreadPoolExecutor(int size) {
        // Core and maximum size are equal and keep-alive is 0, so the pool runs up to size
        // threads. Because the queue is unbounded, further tasks wait in the queue instead of
        // adding threads.
        super(size, size, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(), new PoolThreadFactory());
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    public RunnableFuture newTaskFor(Runnable runnable, Object result) {
        return new PrioritizedFutureTask(runnable, result, this.taskCounter.getAndIncrement());
    }

    @Override
    public final void close() {
        if ((Object) this == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = isTerminated();
        if (terminated) {
            return;
        }
        shutdown();
        boolean interrupted = false;
        // Waits in one-day steps until the pool terminates. The first interrupt escalates to
        // shutdownNow, and the thread's interrupt flag is restored before returning.
        while (!terminated) {
            try {
                terminated = awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException ignored) {
                if (!interrupted) {
                    shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    public void afterExecute(Runnable runnable, Throwable throwable) {
        int level = this.logLevel;
        super.afterExecute(runnable, throwable);
        // Only futures that finished without cancellation are read. get does not block here
        // because isDone is already true, and a task's exception surfaces as ExecutionException.
        if (throwable == null && (runnable instanceof Future)) {
            Future future = (Future) runnable;
            if (future.isDone() && !future.isCancelled()) {
                try {
                    future.get();
                } catch (InterruptedException e) {
                    y.b(level, e);
                } catch (ExecutionException e) {
                    y.b(level, e);
                }
            }
        }
    }
}
