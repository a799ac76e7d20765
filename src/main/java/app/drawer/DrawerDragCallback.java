/*
 * Drag-helper callback that lets a view of a drawer layout be dragged horizontally from one edge.
 * Edge drags and direct touches capture a view only when its lock mode is 0 (unlocked), and a
 * capture closes the view on the opposite side. While dragging, the horizontal position is
 * clamped, turned into an on-screen fraction and passed to the layout; on release, velocity and
 * that fraction decide where the view settles. The dragHelper field is not set here and must be
 * assigned before any callback that uses it runs.
 */
package app.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.drag.DragHelper;
import app.math.MathUtil;
import app.runner.ActionRunner;

public final class DrawerDragCallback extends MathUtil {
    /**
     * Dereferenced by onEdgeDragStarted, onViewDragStateChanged and onViewReleased, so it must be
     * set before they run.
     */
    public DragHelper dragHelper;
    public final int edgeGravity;
    public final DrawerLayout drawerLayout;
    public final ActionRunner closeRunnable;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        // Built once, so every edge touch posts the same runnable instance.
        this.closeRunnable = new ActionRunner(18, this);
        this.edgeGravity = gravity;
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        // Views for which h is false report a range of 0 and cannot be dragged horizontally.
        return DrawerLayout.h(view) ? view.getWidth() : 0;
    }

    @Override
    public final void onEdgeDragStarted(int edgeFlags, int pointerId) {
        View view;
        DrawerLayout drawerLayout = this.drawerLayout;
        // Bit 1 of the edge flags selects the view for 3; any other flags select the one for 5.
        if ((edgeFlags & 1) == 1) {
            view = drawerLayout.c(3);
        } else {
            view = drawerLayout.c(5);
        }
        // A missing or locked view ignores the edge drag.
        if (view != null && drawerLayout.getDrawerLockMode(view) == 0) {
            dragHelper.captureChildView(pointerId, view);
        }
    }

    @Override
    public final void onEdgeTouched() {
        // Each edge touch posts the runnable again with a 160 ms delay, without removing earlier
        // posts.
        drawerLayout.postDelayed(this.closeRunnable, 160L);
    }

    @Override
    public final void onViewCaptured(View view, int activePointerId) {
        ((DrawerLayoutParams) view.getLayoutParams()).isPeeking = false;
        // Example: a callback for 3 closes the view for 5, and any other gravity closes the view
        // for 3, so only one side stays open during a drag.
        int otherGravity = this.edgeGravity == 3 ? 5 : 3;
        View other = this.drawerLayout.c(otherGravity);
        if (other != null) {
            this.drawerLayout.closeDrawer(other);
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        View view = dragHelper.capturedView;
        drawerLayout.o(state, view);
    }

    @Override
    public final void onViewPositionChanged(int left, int top, int dx, View view) {
        float f;
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        // A zero width gives a fraction of 0 instead of dividing by zero.
        if (width == 0) {
            f = 0.0f;
        } else {
            // Example for the view a accepts with 3: left -75 and width 300 give (-75 + 300) / 300
            // = 0.75; for the other side, parent 1080, left 855 and width 300 give (1080 - 855) /
            // 300 = 0.75.
            if (drawerLayout.a(3, view)) {
                f = (left + width);
            } else {
                f = drawerLayout.getWidth() - left;
            }
            f /= width;
        }
        drawerLayout.j(view, f);
        if (!drawerLayout.S && drawerLayout.Q != null) {
            int viewLeft = view.getLeft();
            // With layout direction 1 (right-to-left), Q's right edge is set to the dragged view's
            // left and its left to that minus its own width; otherwise Q's left is set to the
            // dragged view's right edge.
            if (drawerLayout.getLayoutDirection() == 1) {
                View attachedView = drawerLayout.Q;
                attachedView.setLeft(viewLeft - attachedView.getWidth());
                drawerLayout.Q.setRight(viewLeft);
            } else {
                drawerLayout.Q.setLeft(view.getWidth() + viewLeft);
            }
        }
        // A fraction of exactly 0 makes the view INVISIBLE (4); any other value makes it VISIBLE
        // (0).
        view.setVisibility(f == 0.0f ? 4 : 0);
        drawerLayout.invalidate();
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int i;
        int[] attrs = DrawerLayout.U;
        float onScreen = ((DrawerLayoutParams) view.getLayoutParams()).onScreen;
        DrawerLayout drawerLayout = this.drawerLayout;
        int width = view.getWidth();
        if (drawerLayout.a(3, view)) {
            // Rightward velocity, or zero velocity with more than half on screen, settles at 0
            // (fully shown); otherwise at -width. Example: width 300, velocity 0 and onScreen 0.4
            // settle at -300.
            i = (xVelocity > 0.0f || (xVelocity == 0.0f && onScreen > 0.5f)) ? 0 : -width;
        } else {
            int parentWidth = drawerLayout.getWidth();
            // Mirrored rule: leftward velocity, or zero velocity with more than half showing,
            // settles at parent width minus view width; otherwise at parent width, fully off
            // screen. Example: parent 1080 and width 300 settle at 780.
            if (xVelocity < 0.0f || (xVelocity == 0.0f && onScreen > 0.5f)) {
                parentWidth -= width;
            }
            i = parentWidth;
        }
        // The top is kept, so the settle animation moves only horizontally.
        dragHelper.settleCapturedViewAt(i, view.getTop());
        drawerLayout.invalidate();
    }

    @Override
    public final boolean tryCaptureView(int pointerId, View view) {
        if (DrawerLayout.h(view)) {
            DrawerLayout drawerLayout = this.drawerLayout;
            // Only a view that a matches to this callback's gravity, with lock mode 0, can be
            // captured directly.
            if (drawerLayout.a(this.edgeGravity, view) && drawerLayout.getDrawerLockMode(view) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int clampViewPositionHorizontal(int left, View view) {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.a(3, view)) {
            // Example: width 300 clamps a requested left of 50 to 0 and -400 to -300.
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        // Example: parent 1080 and width 300 keep left within 780..1080.
        return Math.max(width - view.getWidth(), Math.min(left, width));
    }


    @Override
    public final int clampViewPositionVertical(int top, View view) {
        // Returning the current top blocks any vertical movement.
        return view.getTop();
    }

}
