package app.crop;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Two-finger rotation state of a CropImageView: the two tracked pointers, where they started and
 * the angle between the start line and the current line. CropImageView.onTouchEvent drives it.
 */
public class RotationGestureHelper {
    public final CropEventListener callback;
    public int firstPointerId = -1;
    public int secondPointerId = -1;
    public PointF firstStartPoint;
    public PointF secondStartPoint;
    public float angle;

    public RotationGestureHelper(CropEventListener callback) {
        this.callback = callback;
    }

    /** The pointer's position, or null when the event does not carry that pointer. */
    public static PointF getPointerPoint(MotionEvent ev, int pointerId) {
        int index = pointerId == -1 ? -1 : ev.findPointerIndex(pointerId);
        return index < 0 ? null : new PointF(ev.getX(index), ev.getY(index));
    }

    /** Another pointer of the event than the excluded one and the one going up, or -1. */
    public static int findOtherPointerId(MotionEvent ev, int excludedId) {
        int upIndex = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            int id = ev.getPointerId(i);
            if (i != upIndex && id != excludedId) {
                return id;
            }
        }
        return -1;
    }

    /** Whether any of the values (arrays among them are looked into) equals value. */
    public static boolean anyEquals(Object value, Object[] values) {
        for (Object item : values) {
            if (item instanceof Object[]) {
                if (anyEquals(value, (Object[]) item)) {
                    return true;
                }
            } else if (value == null ? item == null : value.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
