/*
 * Adapts the lifecycle listener callbacks to a q8.t_2 target: create does nothing, while stop and
 * destroy both end the target.
 */
package engine.core;

public final class LifecycleAdapter implements LifecycleListener {
    public final q8.t_2 target;

    public LifecycleAdapter(q8.t_2 target) {
        this.target = target;
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void dispatchStop() {
        q8.t_2 target = this.target;
        // A CancellableScope is cancelled directly and the q8.v_2.d path is skipped; any other
        // target goes there with ColumnPlacement(1).
        if (target instanceof CancellableScope) {
            ((CancellableScope) target).cancel();
            return;
        }

        q8.v_2.d(target, new ColumnPlacement(1));
    }

    @Override
    public final void dispatchDestroy() {
        q8.t_2 target = this.target;
        if (target instanceof CancellableScope) {
            ((CancellableScope) target).cancel();
            return;
        }

        q8.v_2.d(target, new ColumnPlacement(1));
    }
}
