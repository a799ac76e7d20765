/*
 * Gives a view a rounded-rectangle outline of fixed width, height and radius, centred in the
 * view's measured size.
 */
package app.dradalia;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final int width;
    public final int height;
    public final float radius;

    public RoundRectOutlineProvider(float radius, int width, int height) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int width = this.width;
        // With a measured width of 300 and a width of 200, left is 50 and right 250. If the width
        // is larger, say 200 in 100, left -50 is clamped to 0 but right stays at 150.
        int left = (measuredWidth - width) / 2;
        int height = this.height;
        int top = (measuredHeight - height) / 2;
        outline.setRoundRect(Math.max(0, left), Math.max(0, top), left + width, top + height, this.radius);
    }
}
