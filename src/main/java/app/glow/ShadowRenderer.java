package app.glow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Holds the paints and the three colour variants used to draw a shadow. The static arrays are
 * shared by every instance.
 */
public final class ShadowRenderer {
    public static final float[] shadowStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public static final int[] shadowColors = new int[4];
    public static final float[] gradientStops = {0.0f, 0.5f, 1.0f};
    public static final int[] gradientColors = new int[3];
    public final Paint blurPaint;
    public final Paint clearPaint;
    public int primaryColor;
    public final Path path;
    public int secondaryColor;
    public final Paint shadowPaint;
    public final Paint tintPaint;
    public int tertiaryColor;

    public ShadowRenderer() {
        Path newPath = new Path();
        this.path = newPath;
        Paint paint = new Paint();
        this.clearPaint = paint;
        Paint paint2 = new Paint();
        this.shadowPaint = paint2;
        // Must run after shadowPaint is assigned, because setColor writes to it.
        setColor(Color.BLACK);
        paint.setColor(Color.TRANSPARENT);
        // tintPaint copies this paint after the style is set, so it gets both the flag and FILL.
        Paint paint3 = new Paint(Paint.DITHER_FLAG);
        this.blurPaint = paint3;
        paint3.setStyle(Paint.Style.FILL);
        this.tintPaint = new Paint(paint3);
    }

    /**
     * Derives three variants of one colour that differ only in their alpha byte. Only
     * the first is applied to shadowPaint.
     */
    public final void setColor(int color) {
        this.primaryColor = (color & 0x00FFFFFF) | (68 << 24);
        this.secondaryColor = (color & 0x00FFFFFF) | (20 << 24);
        this.tertiaryColor = (color & 0x00FFFFFF) | (0 << 24);
        this.shadowPaint.setColor(this.primaryColor);
    }
}
