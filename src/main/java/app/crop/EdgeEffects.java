package app.crop;

import android.widget.EdgeEffect;

/**
 * The overscroll glows of a CropImageView, one per side: 0 left, 1 top, 2 right, 3 bottom. Each is
 * drawn rotated by rotations[i] and shifted by offsets[i]; sizes are redone when the canvas size
 * (lastWidth x lastHeight) changes.
 */
public class EdgeEffects {
    public static final int[] rotations = {270, 0, 90, 180};
    public int lastWidth;
    public int lastHeight;
    public EdgeEffect[] effects;
    public int[][] offsets;

    /**
     * Pulls the glow of one side by a distance in units of the view size, at displacement across
     * that side (0..1). Returns whether the glow needs drawing.
     */
    public boolean pull(float deltaDistance, float displacement, int index) {
        EdgeEffect effect = effects[index];
        float across = Math.min(1.0F, Math.max(0.0F, displacement));
        effect.onPull(Math.abs(deltaDistance), index >= 2 ? 1.0F - across : across);
        return !effect.isFinished();
    }
}
