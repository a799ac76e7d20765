package app.crop;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import com.samsung.android.wonderland.wallpaper.settings.crop.CropImageView;

/**
 * Pinch zoom of a CropImageView around the gesture's focus. Like a drag, each step is applied to
 * the bounds snapshot taken when the gesture began: onScale returns false, so the detector keeps
 * reporting the factor since the beginning.
 */
public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final CropImageView view;

    public ScaleListener(CropImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (view.getDrawable() == null) {
            return false;
        }
        view.drawableBounds = new RectF(view.getDrawable().getBounds());
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        PointF focus = new PointF();
        view.toImagePoint(focus, detector.getFocusX(), detector.getFocusY());
        view.moveCropBounds(detector.getScaleFactor(), focus, focus, false);
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (view.getDrawable() != null) {
            view.drawableBounds = new RectF(view.getDrawable().getBounds());
        }
    }
}
