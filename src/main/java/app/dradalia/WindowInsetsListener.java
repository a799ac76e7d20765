/*
 * Keeps a snackbar's margins in step with window insets by copying the bottom, left and right
 * insets into the wrapper and recomputing margins, then returns the insets unchanged. Also hides a
 * dismissed view and sends dismiss event 0.
 */
package app.dradalia;

import android.view.View;

import insets.InsetValues;
import insets.OnApplyInsetsListener;

public final class WindowInsetsListener implements OnApplyInsetsListener {
    public final SnackbarWrapper snackbar;

    public WindowInsetsListener(SnackbarWrapper snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public InsetValues onApplyWindowInsets(View view, InsetValues windowInsets) {
        this.snackbar.insetBottom = windowInsets.getBottom();
        SnackbarWrapper wrapper = this.snackbar;
        wrapper.insetLeft = windowInsets.getLeft();
        wrapper.insetRight = windowInsets.getRight();
        // Runs after all three insets are stored, so the margins are computed from a consistent
        // set.
        this.snackbar.updateMargins();
        return windowInsets;
    }

    public void onViewDismissed(View view) {
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        this.snackbar.dispatchDismiss(0);
    }
}
