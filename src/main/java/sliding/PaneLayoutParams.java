/*
 * Margin layout params for SlidingPaneLayout children, adding weight, slideable and dimmed flags
 * and a layerPaint that LayerResetRunnable reapplies. Every constructor only passes through to
 * MarginLayoutParams.
 */
package sliding;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PaneLayoutParams extends ViewGroup.MarginLayoutParams {
    public static final int[] ATTRS = new int[]{16843137};
    public boolean dimmed;
    public Paint layerPaint;
    public boolean slideable;
    /**
     * The AttributeSet constructor reads nothing extra, so weight stays 0 unless other code
     * assigns it.
     */
    public float weight = 0.0F;

    public PaneLayoutParams(int width, int height) {
        super(width, height);
    }

    public PaneLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaneLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public PaneLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
