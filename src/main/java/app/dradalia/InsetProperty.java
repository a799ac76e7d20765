package app.dradalia;

import com.google.android.material.snackbar.SnackbarContentLayout;

import props.AnimatedFloatProperty;
import strings.Interpolation;

/**
 * Spring property that turns progress into content insets between the start and end values.
 */
public final class InsetProperty extends AnimatedFloatProperty {
    public final SnackbarWrapper snackbar;
    public final int startLeft, endLeft, startTop, endTop;
    public final SnackbarContentLayout contentLayout;
    public float progress;

    public InsetProperty(SnackbarWrapper snackbarWrapper, int startLeft, int endLeft, int startTop, int endTop, SnackbarContentLayout layout) {
        this.snackbar = snackbarWrapper;
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startTop = startTop;
        this.endTop = endTop;
        this.contentLayout = layout;
        this.progress = 0.0f;
    }

    @Override
    public final float getValue(Object obj) {
        SnackbarContentLayout layout = (SnackbarContentLayout) obj;
        // Returns the last value set, not one read from the layout, starting at 0.
        return this.progress;
    }

    @Override
    public final void setValue(Object obj, float progress) {
        SnackbarContentLayout layout = (SnackbarContentLayout) obj;
        // Insets reach their end values at a quarter of the progress. For example, progress 0.1
        // moves them 0.4 of the way, and any progress of 0.25 or more pins them at the end.
        float min = Math.min(((float) 4) * progress, 1.0f);
        int left = (int) Interpolation.lerp( this.startLeft,  this.endLeft, min);
        int top = (int) Interpolation.lerp( this.startTop,  this.endTop, min);
        this.snackbar.applyContentInsets(this.contentLayout, left, top);
        this.progress = progress;
    }
}
