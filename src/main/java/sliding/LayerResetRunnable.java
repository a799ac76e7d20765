/*
 * Runnable tied to one pane and one child. If the child still belongs to the pane, it removes the
 * child's layer and reapplies the layerPaint from its PaneLayoutParams. In every case it then
 * removes itself from pane.E.
 */
package sliding;

import viewsupport.ViewSupport;

import android.graphics.Paint;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import java.util.WeakHashMap;

public final class LayerResetRunnable implements Runnable {
    public final View child;

    public final SlidingPaneLayout pane;

    public LayerResetRunnable(SlidingPaneLayout pane, View child) {
        this.pane = pane;
        this.child = child;
    }

    public final void run() {
        // A child that was detached or moved to another parent is left untouched, but the removal
        // below still happens.
        if(this.child.getParent() == this.pane) {
            // 0 is View.LAYER_TYPE_NONE.
            this.child.setLayerType(0, (Paint)null);
            int ignored = SlidingPaneLayout.u0;
            Paint layerPaint = ((PaneLayoutParams)this.child.getLayoutParams()).layerPaint;
            WeakHashMap tags = ViewSupport.viewMap;
            this.child.setLayerPaint(layerPaint);
        }

        this.pane.E.remove(this);
    }
}
