// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components, not on Maven Central): the
// behaviour of a bottom sheet attached to a view, which is hidden, collapsed or expanded.
package com.google.android.material.bottomsheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private int state = STATE_COLLAPSED;
    private WeakReference<V> viewRef;

    public WeakReference<V> getViewRef() {
        return viewRef;
    }

    public void setViewRef(WeakReference<V> viewRef) {
        this.viewRef = viewRef;
    }

    public int getState() {
        return state;
    }

    /** Moves the sheet view to the state at once. */
    public void setState(int state) {
        setStateInternal(state);
    }

    /** Sets the state without animating: the view is shown unless hidden. */
    public void setStateInternal(int state) {
        this.state = state;
        V view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            view.setVisibility(state == STATE_HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
