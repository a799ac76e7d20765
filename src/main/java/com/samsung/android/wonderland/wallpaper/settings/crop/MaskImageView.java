/*
 * An ImageView that clips its drawing to a rounded rectangle and can scale its drawable about the
 * centre. The corner radius comes from the maskRadius attribute or setMaskRadius. The path is
 * cached and rebuilt in onDraw when marked dirty or when the canvas size changes, and a
 * MaskOutlineProvider is installed at that point too. setBackgroundColor and setMasterScale only
 * store values that onDraw applies.
 */
package com.samsung.android.wonderland.wallpaper.settings.crop;

import app.crop.MaskOutlineProvider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.wonderland.wallpaper.R;

public class MaskImageView extends ImageView {
    public final float cornerRatio;
    public float cornerRadiusPx;
    /**
     * When true, the next onDraw rebuilds the path and outline provider. It starts true, so the
     * first draw does this even though the stored canvas sizes start at 0.
     */
    public boolean maskDirty;
    public Path maskPath;
    public float maskRadius;
    public float masterScale;
    public int backgroundColor;
    public int lastCanvasWidth;
    public int lastCanvasHeight;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MaskImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public MaskImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.cornerRatio = 1.0f;
        this.maskDirty = true;
        this.masterScale = 1.0f;
        this.backgroundColor = 0;
        this.maskRadius = 0.0f;
        this.cornerRadiusPx = 0.0f;
        if (attributeSet != null) {
            TypedArray attrs = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.MaskImageView, defStyleAttr, defStyleRes);
            if (attrs != null) {
                // maskRadius is read as a pixel offset. cornerRatio is 1, so 24 px gives a corner
                // radius of 24.
                float pixelOffset = attrs.getDimensionPixelOffset(R.styleable.MaskImageView_maskRadius, 0);
                this.maskRadius = pixelOffset;
                this.cornerRadiusPx = pixelOffset * this.cornerRatio;
            }
        }
        setClipToOutline(true);
    }

    /**
     * Static access to the private cached path for code that holds only the view.
     */
    public static Path maskPathOf(MaskImageView view) {
        return view.getMaskPath();
    }

    private Path getMaskPath() {
        // Built lazily and cached. setMaskRadius and a canvas size change in onDraw reset it to null.
        if (this.maskPath == null) {
            Path path = new Path();
            this.maskPath = path;
            path.addRoundRect(new RectF(0.0f, 0.0f, getViewWidth(), getViewHeight()), this.cornerRadiusPx, this.cornerRadiusPx, Path.Direction.CW);
        }
        return this.maskPath;
    }

    public float getMasterScale() {
        return this.masterScale;
    }

    /**
     * A fixed layout height wins over the measured one. Negative values such as MATCH_PARENT (-1)
     * or WRAP_CONTENT (-2) fall back to getHeight().
     */
    public int getViewHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        return (layoutParams == null || layoutParams.height < 0) ? getHeight() : layoutParams.height;
    }

    public int getViewWidth() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        return (layoutParams == null || layoutParams.width < 0) ? getWidth() : layoutParams.width;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For example, a canvas going from 400x300 to 400x320 drops the old path, so the corners
        // follow the new size.
        if (this.maskDirty || canvas.getWidth() != this.lastCanvasWidth || canvas.getHeight() != this.lastCanvasHeight) {
            this.lastCanvasWidth = canvas.getWidth();
            this.lastCanvasHeight = canvas.getHeight();
            this.maskPath = null;
            getMaskPath();
            setOutlineProvider(new MaskOutlineProvider(2, this));
            this.maskDirty = false;
        }
        canvas.clipPath(getMaskPath());
        int color = this.backgroundColor;
        // 0 (fully transparent) is the no-fill marker set in the constructor.
        if (color != 0) {
            canvas.drawColor(color);
        }
        int saveCount = canvas.save();
        float scale = this.masterScale;
        // The pivot uses integer halves, so a 401-wide canvas pivots at x 200. A scale of exactly
        // 1, or no drawable, skips the transform.
        if (getDrawable() != null && Float.compare(scale, 1.0f) != 0) {
            canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        super.onDraw(canvas);
        // The clip was applied before the save, so restoring to this count undoes only the scale
        // and the clip stays for the rest of the draw.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setMaskRadius(int radius) {
        float value = radius;
        if (value != this.maskRadius) {
            this.maskRadius = value;
            // A negative radius is kept in maskRadius but leaves the corner radius and path
            // unchanged. Repeating the same negative value does nothing.
            if (value < 0.0f) {
                return;
            }
            this.cornerRadiusPx = value * this.cornerRatio;
            this.maskPath = null;
            this.maskDirty = true;
            invalidate();
        }
    }

    public void setMasterScale(float scale) {
        if (Float.compare(this.masterScale, scale) != 0) {
            this.masterScale = scale;
            postInvalidateOnAnimation();
        }
    }
}
