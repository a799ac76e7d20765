/*
 * Exposes one animatable float per kind: kind 0 is a content layout's uniform scale, kinds 1 and 2
 * are a view's x or y scale times 1000, and other kinds are an indicator drawable's progress times
 * 10000. setValue divides by the same factor, so reads and writes round-trip.
 */
package app.dradalia;

import android.view.View;

import com.google.android.material.snackbar.SnackbarContentLayout;

import input.Marker;
import props.AnimatedFloatProperty;

public final class ScaleProperty extends AnimatedFloatProperty {
    public final int kind;

    public ScaleProperty(int kind) {
        this.kind = kind;
    }

    @Override
    public final float getValue(Object target) {
        switch (kind) {
            case 0:
                // Reads scaleX alone, which stands for both axes because setValue writes the same
                // value to each.
                return ((SnackbarContentLayout) target).getScaleX();
            case 1:
                // Example: scaleX 0.5 is reported as 500, and setValue(500) sets it back to 0.5.
                return ((View) target).getScaleX() * 1000.0F;
            case 2:
                return ((View) target).getScaleY() * 1000.0F;
            default:
                return ((v4.IndicatorDrawable) target).indicatorState.progress * 10000.0F;
        }
    }

    @Override
    public final void setValue(Object target, float value) {
        switch (kind) {
            case 0:
                SnackbarContentLayout contentLayout = (SnackbarContentLayout) target;
                contentLayout.setScaleX(value);
                contentLayout.setScaleY(value);
                return;
            case 1:
                ((View) target).setScaleX(value / 1000.0F);
                return;
            case 2:
                ((View) target).setScaleY(value / 1000.0F);
                return;
            default:
                v4.IndicatorDrawable drawable = (v4.IndicatorDrawable) target;
                drawable.indicatorState.progress = value / 10000.0F;
                // Invalidated after each write so the new progress is drawn.
                drawable.invalidateSelf();
        }
    }

    public ScaleProperty(int kind, Marker marker) {
        this.kind = kind;
    }
}
