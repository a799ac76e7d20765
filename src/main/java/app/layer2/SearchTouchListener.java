/*
 * Consumes every touch event whatever its kind, because an onTouch that returns true keeps the
 * view's own touch handling from running.
 */
package app.layer2;

import android.view.MotionEvent;
import android.view.View;

public final class SearchTouchListener implements View.OnTouchListener {

    public final int kind;

    public SearchTouchListener(int kind) {
        this.kind = kind;
    }


    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        switch (kind) {
            case 0:
                return true;

            default:
                return true;
        }
    }
}
