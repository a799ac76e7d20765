// Stand-in for androidx.core.view.ViewCompat (AndroidX Core): nested-scroll input types and a few
// static helpers over View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static final int TYPE_TOUCH = 0;
    public static final int TYPE_NON_TOUCH = 1;

    protected ViewCompat() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
