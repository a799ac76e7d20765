/*
 * Ends an animation with one of two actions picked by kind: kind 0 reports a snackbar as shown,
 * and any other kind advances an AnimationState's timeline. The target is cast by kind, so the
 * constructor pair must match, for example kind 0 with a SnackbarWrapper.
 */
package app.dradalia;

import motion.AnimationState;
import motion.Animations;
import motion.Timeline;
import motion.Track;
import spec.MotionSpec;
import spring.OnAnimationEndListener;

public final class AnimationCallback implements OnAnimationEndListener {
    public final int kind;
    public final Object target;

    public AnimationCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(final float value, final boolean canceled) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                ((SnackbarWrapper) target).onViewShown();
                break;
            }
            // Canceled ends do nothing. An end value below 1 commits the timeline's current id as
            // the state's id, runs onComplete, then starts any pending track. A value of 1 or more
            // runs the timeline's transition instead.
            default: {
                final AnimationState animationState = (AnimationState) target;
                final Timeline timeline = animationState.timeline;
                if (!canceled) {
                    final MotionSpec spec = Animations.DEFAULT_SPEC;
                    if (value < 1.0f) {
                        final long currentId = timeline.currentId;
                        final Track track = timeline.getTrack(0);
                        // Saved from track 0 and nulled before the state updates, onComplete and
                        // the clearing of timeline.pending, and started only after all three.
                        final Track pendingTrack = track.pendingTrack;
                        track.pendingTrack = null;
                        timeline.updateState(-1L, animationState.stateId);
                        timeline.updateState(currentId, -1L);
                        animationState.stateId = currentId;
                        final Runnable onComplete = animationState.onComplete;
                        if (onComplete != null) {
                            onComplete.run();
                        }
                        timeline.pending.clear();
                        if (pendingTrack != null) {
                            pendingTrack.startTransition(pendingTrack, spec, true);
                        }
                    }
                    else {
                        timeline.runTransition(timeline, spec, false);
                    }
                }
                break;
            }
        }
    }
}
