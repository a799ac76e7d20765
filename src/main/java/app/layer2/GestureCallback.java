/*
 * Receives scale factors and size-normalized scroll deltas from the touch gesture listener.
 */
package app.layer2;

import android.graphics.PointF;

public interface GestureCallback {

    void onScale(float factor);

    void onScroll(PointF delta);
}
