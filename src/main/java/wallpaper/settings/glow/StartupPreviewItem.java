/*
 * Models one layer of a startup preview. The constructor adds the item to its layout's layers, and
 * `applyProgress` moves, scales, rotates, fades and reshapes it by interpolating each range in
 * `animatedRanges`. `updateSize` resizes it at the layout's position. PositionSwitchMap turns each
 * PreviewPosition key into the case that picks the property.
 */
package wallpaper.settings.glow;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Size;

import com.samsung.android.wonderland.wallpaper.settings.view.StartupPreviewLayout;

import util.MathUtil;

import error.NoWhenBranchException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StartupPreviewItem {
    public float cornerRadius;
    public Drawable drawable;
    public float elevation;
    public final int itemId;
    public final StartupPreviewLayout layout;
    public Size size;
    public boolean visible;
    public final RectF bounds = new RectF();
    public float scaleX;
    public float scaleY = 1.0f;
    public float rotation;
    public float alpha = 1.0f;
    /**
     * Keys are PreviewPosition and values are FloatRange; only properties with an entry change in
     * `applyProgress`.
     */
    public final HashMap animatedRanges = new HashMap();
    public final RectF startBounds = new RectF();
    public float pivotX;
    public final Rect padding = new Rect();

    public StartupPreviewItem(StartupPreviewLayout layout, int itemId, float x, float y, int width, int height) {
        this.layout = layout;
        this.itemId = itemId;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 1.0f;
        this.visible = true;
        // A negative width or height, as the four-argument constructor passes, leaves `size` null.
        // `bounds` are still set, so a width of -1 gives right = x - 1.
        if (width >= 0 && height >= 0) {
            this.size = new Size(width, height);
        }
        this.bounds.set(x, y, width + x, height + y);
        this.layout.layers.add(this);
    }

    // Interpolates every animated property between its range ends.
    public final void applyProgress(float progress) {
        for (Map.Entry entry : (Set<Map.Entry>) this.animatedRanges.entrySet()) {
            PreviewPosition position = (PreviewPosition) entry.getKey();
            FloatRange floatRange = (FloatRange) entry.getValue();
            // Progress 1 returns exactly `to`, avoiding rounding; otherwise the value is `from +
            // span * progress`. For example, `from` 0.2, `to` 0.8 and progress 0.5 give 0.5.
            float value = progress == 1.0f ? floatRange.to : (floatRange.span * progress) + floatRange.from;
            switch (PositionSwitchMap.positionIndexes[position.ordinal()]) {
                case 1:
                    // Only alpha is clamped, to [0, 1]; the other properties take the value as is.
                    this.alpha = MathUtil.clamp(value, 0.0f, 1.0f);
                    break;
                case 2:
                    this.bounds.offsetTo(value, this.bounds.top);
                    break;
                case 3:
                    this.bounds.offsetTo(this.bounds.left, value);
                    break;
                case 4:
                    this.scaleX = value;
                    break;
                case 5:
                    this.scaleY = value;
                    break;
                case 6:
                    this.rotation = value;
                    break;
                case 7:
                    this.elevation = value;
                    break;
                case 8:
                    this.cornerRadius = value;
                    break;
                case -1:
                    break;
                default:
                    // A slot that PositionSwitchMap left at 0 reaches this branch and throws.
                    throw new NoWhenBranchException(0);
            }
        }
    }

    public final void updateSize(int width, int height) {
        Size size;
        Size size2;
        // `size` is replaced unless a negative dimension is passed and the current size already
        // equals (width, height). Unlike the constructor, this stores negative values when `size`
        // is null.
        if (width >= 0 && height >= 0 || (size = this.size) == null || width != size.getWidth()
                || (size2 = this.size) == null || height != size2.getHeight()) {
            this.size = new Size(width, height);
        }
        // `bounds` are re-anchored at the layout's x and y, not at the item's previous left and
        // top.
        this.bounds.set(this.layout.getX(), this.layout.getY(), this.layout.getX() + width, this.layout.getY() + height);
    }

    public StartupPreviewItem(StartupPreviewLayout startupPreviewLayout, int itemId, float x, float y) {
        this(startupPreviewLayout, itemId, x, y, -1, -1);
    }
}
