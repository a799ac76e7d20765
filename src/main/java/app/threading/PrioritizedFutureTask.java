package app.threading;

import priorities.PriorityUtils;
import tasks.Prioritized;

import java.util.concurrent.FutureTask;

/**
 * A {@link FutureTask} that orders based on a priority supplied by the underlying
 * {@code runnable}. Use this class for queueing prioritized work in a thread pool.
 * <p>
 * Two instances of this class can be compared to each other (only) if there was an instance of {@link
 * Prioritized} passed to {@link #PrioritizedFutureTask(Runnable, Object, int)}.
 */
public final class PrioritizedFutureTask<T> extends FutureTask<T>
        implements Comparable<PrioritizedFutureTask<T>> {

    /**
     * Keeps tasks with the same priority in the order in which they were submitted.
     */
    public final int sequence;
    /**
     * Normalized priority of the Prioritized runnable. It is compared before sequence, and lower
     * values sort first.
     */
    public final int priority;

    /**
     * @param runnable runnable to run, will be used as priority determinant
     * @param result value to return
     * @param sequence a monotonically increasing value such that delivery order can be retained
     *        between tasks of the same priority
     *
     * @throws IllegalArgumentException if the runnable does not implement {@link Prioritized}
     */
    public PrioritizedFutureTask(Runnable runnable, T result, int sequence) {
        super(runnable, result);

        // The check has to come after super(). A runnable that is not Prioritized has no priority
        // to order by, so it is rejected.
        if (!(runnable instanceof Prioritized)) {
            throw new IllegalArgumentException("FifoPriorityThreadPoolExecutor must be given Runnables that implement Prioritized");
        }

        this.priority = PriorityUtils.normalize(((Prioritized) runnable).priority);
        this.sequence = sequence;
    }

    /**
     * Orders by priority, then by sequence, so equal-priority tasks keep submission order. For
     * example, (priority 1, seq 7) sorts before (priority 1, seq 9).
     */
    @Override
    public int compareTo(PrioritizedFutureTask<T> other) {
        final int res = priority - other.priority;
        return res == 0 ? sequence - other.sequence : res;
    }

    /**
     * Equality matches compareTo: two tasks are equal when they have the same priority and the
     * same sequence.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PrioritizedFutureTask) {
            PrioritizedFutureTask<?> other = (PrioritizedFutureTask<?>) o;
            return sequence == other.sequence && priority == other.priority;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return priority * 31 + sequence;
    }
}
