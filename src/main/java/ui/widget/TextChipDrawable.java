/*
 * Draws a rounded shape with centered text that is scaled about a pivot and slid sideways so it
 * stays inside the visible window frame. LayoutChangeListener kind 0 feeds it the anchor's screen
 * x and the window frame. Those values drive both the sideways shift in draw and the shape's edge
 * offset rebuilt on bounds changes.
 */
package ui.widget;

import shape.AbsoluteCornerSize;
import shape.RoundedDrawable;
import shape.ShapeOffset;
import shape.ShapeAppearanceBuilder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import text.TextDrawableDelegate;
import text.TextPaintHelper;

import resources.TextAppearanceUpdater;

public final class TextChipDrawable extends RoundedDrawable implements TextDrawableDelegate {
    public final Context context;
    public final Paint.FontMetrics fontMetrics;
    public final LayoutChangeListener layoutListener;
    public final TextPaintHelper textHelper;
    public final Rect windowFrame;
    public float scaleX;
    public float scaleY;
    public float pivotY;
    public float alpha;
    public CharSequence text;
    public int minHeight;
    public int cornerRadius;
    public int minWidth;
    public int textPadding;
    public boolean followsText;
    public int extraOffset;
    public int anchorScreenX;

    public TextChipDrawable(Context context, int i) {
        super(context, null, 0, i);
        this.fontMetrics = new Paint.FontMetrics();
        TextPaintHelper textPaintHelper = new TextPaintHelper(this);
        this.textHelper = textPaintHelper;
        // Kind 0 writes anchorScreenX and windowFrame back into this drawable.
        this.layoutListener = new LayoutChangeListener(0, this);
        this.windowFrame = new Rect();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        // Scaling pivots at mid-height by default; lower values move the pivot toward the top.
        this.pivotY = 0.5f;
        this.alpha = 1.0f;
        this.context = context;
        float f = context.getResources().getDisplayMetrics().density;
        TextPaint textPaint = textPaintHelper.textPaint;
        textPaint.density = f;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        float fComputeHorizontalOffset = computeHorizontalOffset();
        // Lifts the drawing by the difference between the corner diagonal and the radius; e.g. a
        // radius of 10 gives about -4.14.
        float fVerticalShift = (float) -(Math.sqrt(2.0d) * this.cornerRadius - this.cornerRadius);
        float f = this.scaleX;
        float f2 = this.scaleY;
        float f3 = getBounds().left;
        float fWidth = getBounds().width() * 0.5f;
        float f4 = getBounds().top;
        float fHeight = getBounds().height() * this.pivotY;
        canvas.scale(f, f2, fWidth + f3, fHeight + f4);
        canvas.translate(fComputeHorizontalOffset, fVerticalShift);
        super.draw(canvas);
        if (this.text != null) {
            Rect bounds2 = getBounds();
            float fCenterY = bounds2.centerY();
            TextPaintHelper textPaintHelper = this.textHelper;
            TextPaint textPaint2 = textPaintHelper.textPaint;
            textPaint2.getFontMetrics(this.fontMetrics);
            // Baseline that centers glyphs vertically; e.g. centerY 50, ascent -20 and descent 6
            // give 50 + 7 = 57.
            int i = (int)(fCenterY - ((this.fontMetrics.descent + this.fontMetrics.ascent) / 2.0f));
            TextAppearanceUpdater textAppearanceUpdater = textPaintHelper.textAppearance;
            if (textAppearanceUpdater != null) {
                textPaint2.drawableState = getState();
                textAppearanceUpdater.updateDrawState(this.context, textPaintHelper.textPaint, textPaintHelper.fontCallback);
                // Applied after the appearance update so the paint's final alpha follows this
                // drawable's alpha fraction.
                textPaint2.setAlpha((int) (this.alpha * 255.0f));
            }
            canvas.drawText(this.text, 0, this.text.length(), bounds2.centerX(), i, textPaint2);
        }
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        // Never shorter than the text size.
        return (int) Math.max(this.textHelper.textPaint.getTextSize(), this.minHeight);
    }

    @Override
    public final int getIntrinsicWidth() {
        // Text width plus padding on both sides, but at least minWidth; null text counts as zero
        // width.
        float fA = this.textPadding * 2;
        CharSequence charSequence = this.text;
        return (int) Math.max(
                fA + ((charSequence == null) ? 0.0f : this.textHelper.measureTextWidth(charSequence.toString())),
                this.minWidth);
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Rebuilds the shape so its edge offset tracks the same sideways shift that draw applies.
        if (this.followsText) {
            ShapeAppearanceBuilder shapeAppearanceBuilderG = drawableState.shapeAppearanceModel.toBuilder();
            shapeAppearanceBuilderG.edgeOffset = buildShapeModel();
            setShapeAppearanceModel(shapeAppearanceBuilderG.build());
        }
    }

    // Shift needed to keep the drawable inside the visible window frame.
    public final float computeHorizontalOffset() {
        float f;
        // Overflowing right gives a negative shift; e.g. frame right 1000, bounds right 900,
        // anchor 150 and extra 0 give -50.
        if (this.windowFrame.right - getBounds().right - this.anchorScreenX - this.extraOffset < 0) {
            f = (this.windowFrame.right - getBounds().right) - this.anchorScreenX;
            f -= this.extraOffset;
        } else {
            // Otherwise a positive shift applies only when the left edge overflows; zero when both
            // sides fit.
            if ((this.windowFrame.left - getBounds().left) - this.anchorScreenX + this.extraOffset <= 0) {
                return 0.0f;
            }
            f = (this.windowFrame.left - getBounds().left) - this.anchorScreenX;
            f += this.extraOffset;
        }
        return f;
    }

    public final ShapeOffset buildShapeModel() {
        // Negated so the edge offset points back toward the anchor while the body moves.
        float fComputeHorizontalOffset = -computeHorizontalOffset();
        float fWidth = (float) (getBounds().width() - Math.sqrt(2.0d) * this.cornerRadius) / 2.0f;
        // Clamped to half the width that remains after the corner diagonal; e.g. width 100 and
        // radius 10 give ±42.93.
        float fMin = Math.min(Math.max(fComputeHorizontalOffset, -fWidth), fWidth);
        return new ShapeOffset(new AbsoluteCornerSize(this.cornerRadius), fMin);
    }
}
