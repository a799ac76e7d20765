package app.dradalia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A snackbar bar being shown: its context, the bar view that slides and fades, and the target
 * view the entry animation moves. The content layout grows from a small size to its measured size
 * while the bar springs in (TaskRunnable kind 0, ContentFadeInTask, InsetProperty).
 */
public final class SnackbarWrapper {
    /** How far below its place the bar starts its entry, in pixels, besides its own height. */
    public static int translationOffset = 0;

    public final Context context;
    public final View view;
    public final View targetView;
    public boolean shown;

    public SnackbarWrapper(Context context, View view, View targetView) {
        this.context = context;
        this.view = view;
        this.targetView = targetView;
    }

    /** Sets the alpha (0..255) of the content layout's background. */
    public static void setContentAlpha(View contentLayout, int alpha) {
        Drawable background = contentLayout.getBackground();
        if (background != null) {
            background.setAlpha(alpha);
        }
    }

    /** Gives the content layout a fixed size. */
    public void applyLayoutSize(View contentLayout, int width, int height) {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        contentLayout.setLayoutParams(params);
    }

    /** One step of the content's growth: its current width and height. */
    public void applyContentInsets(View contentLayout, int width, int height) {
        applyLayoutSize(contentLayout, width, height);
    }

    /** The entry animation finished: the bar is shown. */
    public void onViewShown() {
        shown = true;
    }

    /** The exit animation finished: the bar leaves its parent. */
    public void onViewHidden() {
        shown = false;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
