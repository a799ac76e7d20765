/*
 * Static helpers for drawing styled text. drawLayers draws each run of a paragraph in list order,
 * advancing the shared bounds by the run's measured width after each one. applyAlpha turns a 0–1
 * opacity into a 0–255 paint alpha. The class also holds the shared false state used as a default.
 */
package app.compose;

import android.text.TextPaint;

import app.brush.BrushStroke;
import app.render.AlphaDefaults;
import app.render.LayerBounds;
import app.render.Transform;
import app.textstyle.TextParagraph;
import app.textstyle.TextRun;

import draw.DrawContext;

import java.util.ArrayList;

public abstract class TextRenderer {

    public static final BooleanValue DEFAULT_STATE = new BooleanValue(false);

    public static final void drawLayers(TextParagraph source, LayerBounds rect, AlphaDefaults defaults,
                                        float alpha, Transform transform, BrushStroke brush, DrawContext ctx) {
        ArrayList list = source.runs;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            TextRun run = (TextRun) list.get(i);

            run.drawable.draw(rect, defaults, alpha, transform, brush, ctx);

            float advance = run.drawable.measureWidth();
            rect.advance(0f, advance);
        }
    }

    public static final void applyAlpha(TextPaint paint, float alpha) {
        // A NaN opacity leaves the paint's alpha unchanged.
        if (Float.isNaN(alpha)) return;

        float clamped = alpha;
        if (clamped < 0f) clamped = 0f;
        if (clamped > 1f) clamped = 1f;

        // Example: 0.5 gives round(127.5) = 128, and 1.7 is clamped to 1 and gives 255.
        int alpha255 = Math.round(clamped * 255f);
        paint.setAlpha(alpha255);
    }
}
