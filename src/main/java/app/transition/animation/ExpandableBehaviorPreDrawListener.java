/*
 * One-shot pre-draw hook that, on the next frame, passes an expandable's current expanded state to
 * ExpandableBehavior.t. It does so only when the behavior's field l still equals the state
 * captured at construction.
 */
package app.transition.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import b4.a_2;

import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandableBehaviorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View view;
    public final int expectedState;
    public final a_2 expandable;

    public ExpandableBehaviorPreDrawListener(ExpandableBehavior behavior, View view, int expectedState, a_2 expandable) {
        this.behavior = behavior;
        this.view = view;
        this.expectedState = expectedState;
        this.expandable = expandable;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        // The listener removes itself first so it runs for a single frame only.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior behavior = this.behavior;
        // Only sync the expanded state if the behavior is still in the state seen at layout time
        if (behavior.l == expectedState) {
            a_2 expandable;
            a_2 current = expandable = this.expandable;
            behavior.t((View) expandable, view, current.isExpanded(), false);
        }
        // Returning false cancels the current draw pass, so the frame is drawn again after any
        // state change made above.
        return false;
    }
}
