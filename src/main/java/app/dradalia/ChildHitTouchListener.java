/*
 * Decides by kind whether a touch is consumed: kind 0 consumes it on a ViewGroup only when it hits
 * a child's bounds, kind 1 consumes only ACTION_DOWN events, and any other kind consumes nothing.
 */
package app.dradalia;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar$SnackbarBaseLayout;

public final class ChildHitTouchListener implements View.OnTouchListener {
    public final int kind;

    public ChildHitTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        switch (kind) {
            case 0:
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    ChildHitTouchListener sharedListener = BaseTransientBottomBar$SnackbarBaseLayout.w;
                    int childCount = viewGroup.getChildCount();
                    // Consume the touch only when it lands on a child, checking the top-most first.
                    while (true) {
                        childCount--;
                        if (childCount >= 0) {
                            View childAt = viewGroup.getChildAt(childCount);
                            float x2 = childAt.getX();
                            float y2 = childAt.getY();
                            // Bounds include the left and top edges and exclude the right and
                            // bottom ones: a child at x 10 with width 100 is hit for x from 10 up
                            // to but not including 110. Child positions and event coordinates are
                            // both in the parent's space.
                            if (x >= x2 && y >= y2 && x < x2 + ((float) childAt.getWidth()) && y < y2 + ((float) childAt.getHeight())) {
                                consumed = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (consumed) {
                        return true;
                    }
                    return false;
                }
                // A view that is not a ViewGroup consumes every event.
                return true;
            case 1:
                // Action 0 is ACTION_DOWN, so later moves and the release return false.
                if (motionEvent.getAction() == 0) {
                    consumed = true;
                }
                return consumed;
            default:
                return consumed;
        }
    }
}
