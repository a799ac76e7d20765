/*
 * On every draw pass, adjusts the owner's translation and restarts a 300 ms delayed message 0 on
 * the owner's handler, so the message is delivered only once draws have stopped for 300 ms.
 */
package app.layer2;

import android.os.Handler;
import android.view.ViewTreeObserver;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final ThumbnailListPanel owner;

    public DrawListener(ThumbnailListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onDraw() {
        owner.adjustTranslation();
        Handler handler = owner.handler;
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }

        handler.sendEmptyMessageDelayed(0, 300L);
    }
}
