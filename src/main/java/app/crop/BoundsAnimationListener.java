/*
 * Animates a CropImageView's drawable between two rectangles: on each animator frame it moves
 * every edge linearly by the animated fraction, rounds to whole-pixel bounds, sets them on the
 * drawable and invalidates the view.
 */
package app.crop;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.samsung.android.wonderland.wallpaper.settings.crop.CropImageView;

/** Moves a CropImageView's drawable bounds from [from] to [to] as the animator runs. */
public class BoundsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final CropImageView view;
    public RectF from;
    public RectF to;

    public BoundsAnimationListener(CropImageView view, RectF from, RectF to) {
        this.view = view;
        this.from = from;
        this.to = to;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Drawable drawable = view.getDrawable();
        // Without a drawable or either endpoint the frame is skipped; from and to are public, so
        // they may change between frames.
        if (drawable == null || from == null || to == null) {
            return;
        }
        float f = animation.getAnimatedFraction();
        // Example: from.left 0, to.left 100, fraction 0.25 gives left 25.
        RectF current = new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
        Rect rect = new Rect();
        current.round(rect);
        drawable.setBounds(rect);
        view.invalidate();
    }
}
