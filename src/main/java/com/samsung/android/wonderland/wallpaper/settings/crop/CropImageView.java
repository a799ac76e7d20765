/*
 * Lets the user pan, pinch-scale and rotate an image under a fixed window the size of the view,
 * then reports or renders the part inside that window. Setting an image calls resetBounds, which
 * clears the derived rectangles so that initBounds rebuilds them in drawable coordinates:
 * fitBounds (the intrinsic image rectangle), relViewBounds (the window), maxBounds and cropScale,
 * plus displayMatrix for drawing. onTouchEvent feeds rotation tracking, the scale detector and
 * single-finger drags into moveCropBounds, which clamps the new drawable bounds. On release,
 * fitDrawableToBounds pulls the image back over the window, animated by boundAnimator.
 * getCropRectF maps the window into original-image pixels, and getCroppedDrawable draws it into a
 * bitmap.
 */
package com.samsung.android.wonderland.wallpaper.settings.crop;

import app.crop.BoundsAnimationListener;
import app.crop.CropEventListener;
import app.crop.EdgeEffects;
import app.crop.RotationGestureHelper;
import app.crop.ScaleListener;

import app.layer2.CropPanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import app.util2.WallpaperUtils;

public class CropImageView extends MaskImageView {
    public static final int DEFAULT_MODE = 0;
    /**
     * Chooses the clamping rule in moveCropBounds: when false the window must stay fully covered;
     * when true the drawable need only touch the window inset by dragPadding.
     */
    public boolean boundAnimationEnabled;
    public BoundsAnimationListener boundAnimatorListener;
    /**
     * Created once in init; its update listener is attached on the first animateToBounds call and
     * reused after that.
     */
    public ValueAnimator boundAnimator;
    /**
     * Pixels by which the window is inset on each side for the loose clamp in moveCropBounds.
     */
    public int dragPadding;
    /**
     * Snapshot of the drawable bounds in drawable coordinates, taken at reset, at drag start and
     * after release; during a drag moveCropBounds measures from this snapshot, not from the live
     * bounds.
     */
    public RectF drawableBounds;
    public boolean dragStarted;
    public CropEventListener cropEventListener;
    /**
     * Set to minRatio by initBounds (drawable units per view pixel on the tighter axis);
     * getCroppedDrawable scales its canvas by the inverse.
     */
    public float cropScale;
    public EdgeEffects edgeEffects;
    /**
     * Intrinsic image rectangle at the origin; null means initBounds must rebuild all derived
     * geometry.
     */
    public RectF fitBounds;
    /**
     * Brightness in 0..255; updateColorFilter multiplies every colour channel by grayLevel / 255.
     */
    public float grayLevel;
    /**
     * True only right after a single-pointer release; performClick reads it.
     */
    public boolean lastTouchUp;
    /**
     * Smallest allowed drawable width as a fraction of fitBounds width; also sets the size of
     * maxBounds.
     */
    public float minScale;
    public ScaleGestureDetector scaleDetector;
    /**
     * When true, clamping in moveCropBounds and fitting on release are skipped, and onDraw
     * outlines the drawable.
     */
    public boolean scaleUnbounded;

    /**
     * Mirror view whose canvas receives this view's whole draw(); onDraw invalidates it while its
     * parent is visible.
     */
    public class ProjectionView extends ImageView {
        public ProjectionView(final Context context) {
            super(context);
        }

        @Override
        public final void onDraw(final Canvas canvas) {
            CropImageView.this.draw(canvas);
        }
    }

    /**
     * Outline paint for the unbounded mode; onDraw changes its colour on every frame.
     */
    public Paint strokePaint;
    public boolean colorInverted;
    /**
     * Maps drawable coordinates to view pixels; toImagePoint applies the inverse using
     * displayScale, offsetX and offsetY.
     */
    public Matrix displayMatrix;
    public float displayScale;

    /**
     * Drag origin in drawable coordinates; null between drags, and the first MOVE of a drag sets
     * it.
     */
    public PointF dragOrigin;
    public boolean cropEnabled;
    /**
     * When set, the fade animator is not started at drag start, and the next click after a release
     * is swallowed once.
     */
    public boolean clickSuppressed;

    /**
     * Rectangle around the fitBounds centre with half-sizes of minScale times the fitBounds size;
     * fitDrawableToBounds animates to it when the drawable is smaller in both dimensions.
     */
    public RectF maxBounds;
    /**
     * Size of the original image in pixels, given through setOriginImageSize; getCropRectF and
     * setROICenter need it.
     */
    public RectF originBounds;
    /**
     * The view's window expressed in drawable coordinates: it has the view's aspect ratio and is
     * centred on fitBounds.
     */
    public RectF relViewBounds;
    public boolean rotatable;
    public RotationGestureHelper rotationHelper;
    /**
     * Canvas rotation in degrees, stored as the negative of the value passed to setImageRotation;
     * the two-finger gesture writes it directly.
     */
    public float rotation;
    /**
     * Rotation value captured when a second finger lands, so that a new twist continues from the
     * current angle.
     */
    public float rotationBaseline;
    public float offsetX;
    public float offsetY;
    /**
     * Intrinsic size of the last BitmapDrawable set; setROICenter converts bitmap pixels with it.
     */
    public RectF imageBounds;
    public ProjectionView projectionView;
    /**
     * fitBounds width over height; keeps the height in proportion when moveCropBounds clamps the
     * width.
     */
    public float aspectRatio;
    /**
     * Counts single-finger MOVE events in the current drag; the post-increment test marks
     * dragStarted on the seventh MOVE.
     */
    public int moveCount;

    /**
     * All three constructors set the same defaults and then call init, so a new field default must
     * be added to each of them.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minScale = 1.0f;
        cropScale = 1.0f;
        dragPadding = 0;
        cropEnabled = false;
        clickSuppressed = false;
        rotatable = false;
        dragStarted = false;
        boundAnimationEnabled = false;
        lastTouchUp = false;
        scaleUnbounded = false;
        moveCount = 0;
        // A value of 255 gives a factor of 1 in updateColorFilter, so the first filter leaves
        // colours unchanged.
        grayLevel = 255;
        colorInverted = false;
        displayScale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        init();
    }

    public CropImageView(Context context) {
        super(context);
        minScale = 1.0f;
        cropScale = 1.0f;
        dragPadding = 0;
        cropEnabled = false;
        clickSuppressed = false;
        rotatable = false;
        dragStarted = false;
        boundAnimationEnabled = false;
        lastTouchUp = false;
        scaleUnbounded = false;
        moveCount = 0;
        grayLevel = 255;
        colorInverted = false;
        displayScale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minScale = 1.0f;
        cropScale = 1.0f;
        dragPadding = 0;
        cropEnabled = false;
        clickSuppressed = false;
        rotatable = false;
        dragStarted = false;
        boundAnimationEnabled = false;
        lastTouchUp = false;
        scaleUnbounded = false;
        moveCount = 0;
        grayLevel = 255;
        colorInverted = false;
        displayScale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        init();
    }

    /**
     * Builds the helpers that the touch and draw paths use without checking for null: the
     * animator, the four edge effects, displayMatrix and the stroke paint.
     */
    public void init() {
        // 20 dp in pixels, truncated to int.
        this.dragPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        try {
            // If building the detector throws, scaleDetector stays null and onTouchEvent simply
            // skips pinch scaling.
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));
        } catch (RuntimeException e) {
            scaleDetector = null;
        }
        boundAnimator = ValueAnimator.ofFloat(1f);
        boundAnimator.setDuration(300);
        // Applies the identity filter that the defaults produce (no inversion, factor 1).
        updateColorFilter();
        Context context = getContext();
        EdgeEffects effects = new EdgeEffects();
        // A zero size makes the first onDraw with a non-empty canvas size the edge effects;
        // indexes 0..3 match the pull indexes used in moveCropBounds.
        effects.lastWidth = 0;
        effects.lastHeight = 0;
        effects.effects = new EdgeEffect[4];
        effects.offsets = new int[4][2];
        effects.effects[0] = new EdgeEffect(context);
        effects.effects[1] = new EdgeEffect(context);
        effects.effects[2] = new EdgeEffect(context);
        effects.effects[3] = new EdgeEffect(context);
        edgeEffects = effects;
        displayMatrix = new Matrix();
        if (strokePaint == null) {
            float density = getResources().getDisplayMetrics().density;
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; the stroke width works out to 2 dp.
            strokePaint = new Paint(1);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(density * 2.0f);
            strokePaint.setColor(-1769472);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public boolean isCropEnabled() {
        return this.cropEnabled;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    /**
     * The helper is created on the first enable and kept; turning rotation off only makes
     * onTouchEvent skip it.
     */
    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
        if (rotatable && rotationHelper == null) {
            rotationHelper = new RotationGestureHelper(new CropEventListener(11, this));
        }
    }

    /**
     * Created lazily; the caller has to add it to a parent, because onDraw invalidates it only
     * when it has one.
     */
    public ProjectionView getProjectionView() {
        if (projectionView == null) {
            projectionView = new ProjectionView(getContext());
        }
        return projectionView;
    }

    /**
     * Stored negated: setImageRotation(30) sets rotation to -30, and getImageRotation returns 30
     * again.
     */
    public void setImageRotation(float rotation) {
        this.rotation = -rotation;
    }

    public float getImageRotation() {
        return -rotation;
    }

    // Maps a view coordinate into the drawable's coordinate space.
    public final void toImagePoint(PointF focusPoint, float x, float y) {
        // Example: offsetX 40 and displayScale 0.5 turn view x 140 into (140 - 40) / 0.5 = 200.
        focusPoint.x = (x - this.offsetX) / this.displayScale;
        focusPoint.y = (y - this.offsetY) / this.displayScale;
    }

    /**
     * Strict in both dimensions: equal widths or heights give false, and so does a null argument.
     */
    public static boolean isSmallerThan(RectF rectF1, RectF rectF2) {
        return rectF1 != null && rectF2 != null && rectF1.width() < rectF2.width() && rectF1.height() < rectF2.height();
    }

    /**
     * Drawable bounds are integers, so the float rectangle is rounded first; a null rectangle is
     * ignored.
     */
    private void setDrawableBounds(RectF rectF) {
        if (rectF == null) {
            return;
        }
        Rect rect = new Rect();
        rectF.round(rect);
        setDrawableBounds(rect);
    }

    /**
     * Does nothing when there is no drawable; the drawableBounds snapshot field is not updated
     * here.
     */
    private void setDrawableBounds(Rect rect) {
        Drawable d = getDrawable();
        if (d != null) {
            d.setBounds(rect);
            if (cropEventListener != null) {
                // the listener takes no action on bound changes; only the copies are made
                new RectF(rect);
                new RectF(relViewBounds);
            }
        }
    }

    /**
     * Per channel the output is factor × c, or factor × (255 − c) when inverted, with alpha
     * unchanged. Example: grayLevel 128 and inverted give scale −0.502 and offset 128, so c = 55
     * becomes about 100. This replaces any filter that setGrayScale set.
     */
    public final void updateColorFilter() {
        float scale = 1.0f;
        float offset = 0.0f;
        if (colorInverted) {
            scale = -1.0f;
            offset = 255.0f;
        }
        float factor = grayLevel / 255.0f;
        scale *= factor;
        offset *= factor;

        float[] mx = {
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0};

        setColorFilter(new ColorMatrixColorFilter(mx));
    }

    /**
     * Works out where the drawable should rest after a gesture and returns that rectangle, or null
     * when there is no drawable. The local originBounds is the drawable's current bounds and hides
     * the field of the same name.
     */
    public final RectF fitDrawableToBounds(boolean animate) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return null;
        }

        RectF originBounds = new RectF(drawable.getBounds());

        // With fitBounds already present this only refreshes displayMatrix and offsets.
        initBounds(null);

        // Unbounded mode returns the current bounds unchanged.
        if (scaleUnbounded) {
            return originBounds;
        }

        // A drawable smaller than maxBounds in both dimensions is animated to maxBounds when
        // animate is set; either way fitBounds is returned, and without animate the bounds are
        // left as they are.
        if (isSmallerThan(originBounds, this.maxBounds)) {
            if (animate) {
                animateToBounds(this.maxBounds);
            }
            return this.fitBounds;
        }

        float newLeft;
        float newTop;

        float drawableFitWidth = originBounds.width();
        float viewWidth = this.relViewBounds.width();
        boolean isDrawable2ViewWidthGreater = drawableFitWidth > viewWidth;

        float drawableFitHeight = originBounds.height();
        float viewHeight = this.relViewBounds.height();

        boolean isDrawable2ViewHeightGreater = drawableFitHeight > viewHeight;

        // Per axis: a drawable no wider than the window is centred in fitBounds; otherwise a gap
        // at the window's left or right edge is closed by aligning that edge. Example: fitBounds
        // 0..1000 and drawable width 600 give newLeft 200; window 100..400 and drawable 150..650
        // give newLeft 100.
        if (!isDrawable2ViewWidthGreater) {
            newLeft = (fitBounds.width() - drawableFitWidth) / 2;
            newLeft = fitBounds.left + newLeft;
        } else if (relViewBounds.left < originBounds.left) {
            newLeft = relViewBounds.left;
        } else if (relViewBounds.right > originBounds.right) {
            newLeft = relViewBounds.right;
            newLeft -= originBounds.width();
        } else {
            newLeft = originBounds.left;
        }

        // The same rule as the horizontal case, applied to top and bottom.
        if (!isDrawable2ViewHeightGreater) {
            newTop = (fitBounds.height() - drawableFitHeight) / 2;
            newTop = fitBounds.top + newTop;
        } else if (relViewBounds.top < originBounds.top) {
            newTop = relViewBounds.top;
        } else if (relViewBounds.bottom > originBounds.bottom) {
            newTop = relViewBounds.bottom;
            newTop -= originBounds.height();
        } else {
            newTop = originBounds.top;
        }

        // Only the position changes; the width and height stay at the current scale.
        originBounds.offsetTo(newLeft, newTop);

        if (animate) {
            animateToBounds(originBounds);
        } else {
            setDrawableBounds(originBounds);
        }

        return originBounds;
    }

    /**
     * Rebuilds the window geometry only when fitBounds is null, which needs a drawable. It then
     * applies rectF if given and always recomputes displayMatrix for CENTER_INSIDE or CENTER_CROP;
     * other scale types leave the matrix as it is.
     */
    public final void initBounds(RectF rectF) {
        if (this.fitBounds == null) {
            float intrinsicWidth = getDrawable().getIntrinsicWidth();
            float intrinsicHeight = getDrawable().getIntrinsicHeight();

            this.fitBounds = new RectF(0.0f, 0.0f, intrinsicWidth, intrinsicHeight);
            this.aspectRatio = fitBounds.width() / fitBounds.height();

            // Drawable units per view pixel on each axis; the smaller ratio decides which axis the
            // window fills.
            float width = fitBounds.width() / getViewWidth();
            float height = fitBounds.height() / getViewHeight();

            float minRatio = Math.min(width, height);

            boolean widthLimited = width > height;
            float viewRatio = (float) getViewWidth() / getViewHeight();

            float viewWidth, viewHeight;
            // Example: drawable 2000×1000 in a 1000×2000 view gives ratios 2 and 0.5, so minRatio
            // is 0.5 and viewRatio 0.5. The window is 1000 tall and 500 wide, centred at (1000,
            // 500): 750..1250 × 0..1000.
            if (widthLimited) {
                viewHeight = getViewHeight() * minRatio;
                viewWidth = viewHeight * viewRatio;

                float boundsLeft = fitBounds.centerX() - (viewWidth / 2.0f);
                float boundsTop = fitBounds.centerY() - (viewHeight / 2.0f);
                relViewBounds = new RectF(boundsLeft, boundsTop, boundsLeft + viewWidth, boundsTop + viewHeight);
                // Only logs when float rounding leaves the window height slightly off the drawable
                // height.
                if (relViewBounds.height() != fitBounds.height()) {
                    WallpaperUtils.logDebug("CropImageView", "initBounds: vertical gap " + (relViewBounds.height() - fitBounds.height()));
                }
            } else {
                viewWidth = getViewWidth() * minRatio;
                viewHeight = viewWidth / viewRatio;

                float boundsLeft = fitBounds.centerX() - (viewWidth / 2.0f);
                float boundsTop = fitBounds.centerY() - (viewHeight / 2.0f);
                relViewBounds = new RectF(boundsLeft, boundsTop, boundsLeft + viewWidth, boundsTop + viewHeight);
                if (relViewBounds.width() != fitBounds.width()) {
                    WallpaperUtils.logDebug("CropImageView", "initBounds: horizontal gap " + (relViewBounds.width() - fitBounds.width()));
                }
            }

            float boundsRatio = viewWidth / viewHeight;
            // Logs when the window's ratio differs from the view's in float arithmetic and
            // rebuilds the window from the same sizes.
            if (boundsRatio != viewRatio) {
                WallpaperUtils.logError("CropImageView", "initBounds: mismatched : " + boundsRatio + " ratio " + viewRatio);
                float boundsLeft = fitBounds.centerX() - (viewWidth / 2.0f);
                float boundsTop = fitBounds.centerY() - (viewHeight / 2.0f);
                relViewBounds = new RectF(boundsLeft, boundsTop, boundsLeft + viewWidth, boundsTop + viewHeight);
            }

            // Example: fitBounds 1000 wide with minScale 1 gives a 2000-wide maxBounds; fitBounds
            // is smaller, so maxBounds becomes fitBounds. With minScale 0.4 the width is 800 and
            // the computed rectangle is kept.
            float left = this.fitBounds.centerX() - (1.0F * fitBounds.width() * this.minScale);
            float top = this.fitBounds.centerY() - (1.0F * fitBounds.height() * this.minScale);
            float right = this.fitBounds.centerX() + (1.0F * fitBounds.width() * this.minScale);
            float bottom = this.fitBounds.centerY() + (1.0F * fitBounds.height() * this.minScale);
            this.maxBounds = new RectF(left, top, right, bottom);

            if (isSmallerThan(fitBounds, maxBounds)) {
                this.maxBounds = this.fitBounds;
            }

            // Example above: cropScale 0.5, so getCroppedDrawable draws at twice the drawable
            // scale.
            this.cropScale = minRatio;
        }

        // Applied after the geometry exists, so relViewBounds is set before it is used.
        if (rectF != null) {
            setDrawableBounds(rectF);
        }

        float boundsWidth = this.fitBounds.width();
        float boundsHeight = this.fitBounds.height();
        float frameWidth = getViewWidth();
        float frameHeight = getViewHeight();

        // Fits the whole drawable without upscaling, centred with offsets rounded to whole pixels.
        // Example: 2000×1000 in 1000×2000 gives scale 0.5, dx 0 and dy 750.
        if (ScaleType.CENTER_INSIDE == getScaleType()) {
            float scale;
            if (boundsWidth <= frameWidth && boundsHeight <= frameHeight) {
                scale = 1.0F;
            } else {
                scale = Math.min(frameWidth / boundsWidth, frameHeight / boundsHeight);
            }

            float dx = Math.round((frameWidth - boundsWidth * scale) * 0.5F);
            float dy = Math.round((frameHeight - boundsHeight * scale) * 0.5F);

            this.displayMatrix = new Matrix();
            this.displayMatrix.setScale(scale, scale);
            this.displayMatrix.postTranslate(dx, dy);

            this.displayScale = scale;
            this.offsetX = dx;
            this.offsetY = dy;
            // Returns early so the CENTER_CROP branch cannot overwrite the matrix.
            return;
        }

        if (ScaleType.CENTER_CROP == getScaleType()) {
            float scale;
            float dx, dy;

            // Compares aspect ratios by cross-multiplying. A wider drawable fills the height and
            // is centred horizontally. Example: 2000×1000 in 1000×2000 gives scale 2 and dx −1500.
            // toImagePoint then maps view x 0 to (0 + 1500) / 2 = 750, the window's left edge.
            if (boundsWidth * frameHeight > frameWidth * boundsHeight) {
                scale = frameHeight / boundsHeight;
                dx = (frameWidth - boundsWidth * scale) * 0.5F;
                dy = 0F;
            } else {
                scale = frameWidth / boundsWidth;
                dx = 0F;
                dy = (frameHeight - boundsHeight * scale) * 0.5F;
            }

            this.displayMatrix = new Matrix();
            this.displayMatrix.setScale(scale, scale);
            this.displayMatrix.postTranslate(dx, dy);

            this.displayScale = scale;
            this.offsetX = dx;
            this.offsetY = dy;
        }
    }

    /**
     * Called whenever the image or its first layout changes. It drops the derived rectangles so
     * initBounds rebuilds them, and takes a new drawableBounds snapshot.
     */
    public final void resetBounds(RectF rectF) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Only a BitmapDrawable updates imageBounds; other drawables keep the previous value.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                this.imageBounds = new RectF(0.0f, 0.0f, bitmapDrawable.getIntrinsicWidth(),
                        bitmapDrawable.getIntrinsicHeight());
            }

            drawableBounds = new RectF(drawable.getBounds());
            fitBounds = null;
            maxBounds = null;
            originBounds = null;
            // Reapplies the inversion and gray level to the new drawable.
            updateColorFilter();
        } else {
            // Without a drawable everything is cleared and initBounds is not reached, since it
            // reads the drawable.
            imageBounds = null;
            drawableBounds = null;
            fitBounds = null;
            maxBounds = null;
            originBounds = null;
            return;
        }

        initBounds(rectF);
    }

    /**
     * Returns null until setOriginImageSize has run.
     */
    public RectF getCropRectF() {
        if (originBounds == null) {
            return null;
        }
        if (fitBounds == null) {
            initBounds(null);
        }

        // One factor serves both axes, taken as the drawable's displayed width over the original
        // width. Example: original 4000 wide, drawable 2000 wide and window 750..1250 × 0..1000
        // give factor 0.5 and the crop 1500..2500 × 0..2000.
        float imageWidth2DrawableScale = drawableBounds.width() / originBounds.width();
        float left = (relViewBounds.left - drawableBounds.left) / imageWidth2DrawableScale;
        float top = (relViewBounds.top - drawableBounds.top) / imageWidth2DrawableScale;
        float right = relViewBounds.width() / imageWidth2DrawableScale + left;
        float bottom = relViewBounds.height() / imageWidth2DrawableScale + top;
        RectF cropRectF = new RectF(left, top, right, bottom);
        WallpaperUtils.logDebug("CropImageView", "getCropRectF: " + drawableBounds + " / " + originBounds
                + " imageScale : " + imageWidth2DrawableScale
                + cropRectF);
        return cropRectF;
    }

    /**
     * Renders the window at view size into a new bitmap. The drawable is moved to its fitted
     * position for the draw and its bounds are restored afterwards.
     */
    public BitmapDrawable getCroppedDrawable() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }

        Rect rect = drawable.copyBounds();

        // Non-animated fitting, so the bitmap shows the resting position rather than an
        // overscrolled one.
        RectF bounds = fitDrawableToBounds(false);
        Rect bounds2 = new Rect();
        bounds.round(bounds2);
        drawable.setBounds(bounds2);

        int viewWidth = 0;
        int viewHeight = 0;

        // Uses the view size once laid out, otherwise positive layout-param sizes; if neither
        // exists the sizes stay 0 and Bitmap.createBitmap throws IllegalArgumentException.
        if (getWidth() > 0 && getViewHeight() > 0) {
            viewWidth = getViewWidth();
            viewHeight = getViewHeight();
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                if (params.width > 0 && params.height > 0) {
                    viewWidth = params.width;
                    viewHeight = params.height;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Each drawable point p lands at (p + t) / cropScale. Example: cropScale 0.5, window
        // 500×1000 and fitBounds centre (1000, 500) give t = (−750, 0), so drawable x 750..1250
        // fills bitmap x 0..1000.
        canvas.scale(1.0f / cropScale, 1.0f / cropScale);
        canvas.translate(relViewBounds.width() / 2.0f - fitBounds.centerX(),
                relViewBounds.height() / 2.0f - fitBounds.centerY());

        drawable.draw(canvas);

        drawable.setBounds(rect);

        return new BitmapDrawable(getResources(), bitmap);
    }

    public int getDragPadding() {
        return this.dragPadding;
    }

    /**
     * Returns a copy of the drawable's live bounds, not the snapshot; the snapshot only decides
     * whether the result is null.
     */
    public RectF getDrawableBounds() {
        return this.drawableBounds == null ? null : new RectF(getDrawable().getBounds());
    }

    public float getGrayLevel() {
        return this.grayLevel;
    }

    /**
     * A copy, so callers cannot move the window.
     */
    public RectF getRelViewBounds() {
        return this.relViewBounds == null ? null : new RectF(this.relViewBounds);
    }

    public boolean isColorInverted() {
        return colorInverted;
    }

    /**
     * Compares the snapshot, not the live bounds, with the original-image rectangle; false while
     * either is null.
     */
    public boolean isEdited() {
        if (drawableBounds == null || originBounds == null) {
            return false;
        }
        return !drawableBounds.equals(originBounds);
    }

    /**
     * Scales the drawable snapshot by scale, moves startFocus onto targetFocus, clamps, applies
     * the result and pulls the edge effects. Both points are in drawable coordinates, and
     * drawableBounds must be non-null.
     */
    public final void moveCropBounds(float scale, PointF startFocus, PointF targetFocus, boolean centerOnTarget) {
        int padding;

        if (getDrawable() != null) {
            initBounds(null);
            RectF viewBounds = new RectF(relViewBounds);
            RectF drawableBounds = new RectF(this.drawableBounds);

            float drawableWidth = drawableBounds.width();
            float drawableHeight = drawableBounds.height();
            // Minimum width is minScale times the fitBounds width.
            float newDrawableWidth = this.fitBounds.width() * minScale;

            // Maximum width is the largest of 16, the minimum width, the fitBounds width times the
            // window width over 16, and the window width.
            float maxScaledWidth = Math.max(16.0F, Math.max(newDrawableWidth,
                    Math.max(fitBounds.width() * (relViewBounds.width() / 16.0F), relViewBounds.width())));

            float newWidth = drawableBounds.width() * scale;
            float scaledWidth = drawableWidth * scale;
            float scaledHeight = drawableHeight * scale;
            float newHeight = scaledHeight;

            // A scale of exactly 1 (a pan) skips width clamping. A clamped width recomputes the
            // height from aspectRatio: for example, width 2000 at aspect 2 gives height 1000.
            if (scale != 1.0F) {
                if (newWidth < newDrawableWidth) {
                    scale = newDrawableWidth / drawableWidth;
                    newHeight = newDrawableWidth / aspectRatio;
                    newWidth = newDrawableWidth;
                } else if (newWidth > maxScaledWidth) {
                    scale = maxScaledWidth / drawableWidth;
                    newHeight = maxScaledWidth / aspectRatio;
                    newWidth = maxScaledWidth;
                } else {
                    newWidth = scaledWidth;
                }
            } else {
                newWidth = scaledWidth;
            }

            // Offset of the grabbed point from the scaled top-left corner; putting it at
            // targetFocus keeps that point under the finger. Example: left 100, start x 300 and
            // scale 1.5 give 300, so target x 320 yields left 20.
            float moveX = (startFocus.x - drawableBounds.left) * scale;
            float moveY = (startFocus.y - drawableBounds.top) * scale;

            RectF cropZoomBounds = new RectF(
                    targetFocus.x - moveX,
                    targetFocus.y - moveY,
                    targetFocus.x + (newWidth - moveX),
                    targetFocus.y + (newHeight - moveY));

            // When the start point lies outside the drawable, its centre is shifted by the finger
            // delta instead and the scaled rectangle is centred there.
            if (centerOnTarget && !drawableBounds.contains(startFocus.x, startFocus.y)) {
                moveX = targetFocus.x - startFocus.x + drawableBounds.left;
                moveX = moveX + drawableBounds.width() / 2.0f;
                moveY = targetFocus.y - startFocus.y + drawableBounds.top;
                moveY = moveY + drawableBounds.height() / 2.0f;

                cropZoomBounds.left = moveX - newWidth / 2.0f;
                cropZoomBounds.right = cropZoomBounds.left + newWidth;
                cropZoomBounds.top = moveY - newHeight / 2.0f;
                cropZoomBounds.bottom = cropZoomBounds.top + newHeight;
            }

            // moveX and moveY are reused from here on as the correction applied by clamping; they
            // stay 0 in unbounded mode, so no edge glow is pulled.
            padding = dragPadding;
            moveY = 0.0f;
            moveX = 0.0f;

            if (!scaleUnbounded) {
                float dx = 0.0f;
                float dy = 0.0f;

                if (!boundAnimationEnabled) {
                    // keep the view area fully covered by the drawable
                    if (!cropZoomBounds.contains(viewBounds)) {
                        // Only one side is corrected per axis, and the left or top edge wins.
                        // Example: window 750..1250 and drawable 800..2800 give dx −50.
                        if (cropZoomBounds.left > viewBounds.left) {
                            dx = viewBounds.left - cropZoomBounds.left;
                        } else if (cropZoomBounds.right < viewBounds.right) {
                            dx = viewBounds.right - cropZoomBounds.right;
                        }

                        if (cropZoomBounds.top > viewBounds.top) {
                            dy = viewBounds.top - cropZoomBounds.top;
                        } else if (cropZoomBounds.bottom < viewBounds.bottom) {
                            dy = viewBounds.bottom - cropZoomBounds.bottom;
                        }

                        cropZoomBounds.offset(dx, dy);
                    }

                    moveX = dx;
                    moveY = dy;
                } else {
                    // only keep the drawable touching the padded view area; the release animation fits it later
                    viewBounds = new RectF(this.relViewBounds);

                    // Shrinks the window by the padding. intersect leaves viewBounds unchanged
                    // when there is no overlap, and that is the only case that moves the drawable.
                    // Example: padding 40 turns 750..1250 into 790..1210, so a drawable ending at
                    // 700 gets dx 90.
                    viewBounds.inset(padding, padding);
                    if (!viewBounds.intersect(cropZoomBounds)) {
                        if (cropZoomBounds.left > viewBounds.right) {
                            dx = viewBounds.right - cropZoomBounds.left;
                        } else if (cropZoomBounds.right < viewBounds.left) {
                            dx = viewBounds.left - cropZoomBounds.right;
                        }

                        if (cropZoomBounds.top > viewBounds.bottom) {
                            dy = viewBounds.bottom - cropZoomBounds.top;
                        } else if (cropZoomBounds.bottom < viewBounds.top) {
                            dy = viewBounds.top - cropZoomBounds.bottom;
                        }

                        cropZoomBounds.offset(dx, dy);
                    }

                    moveY = dy;
                    moveX = dx;

                }

            }

            // Rounds to an integer Rect for the drawable; the snapshot field stays the same for
            // the rest of the drag.
            Rect newBounds = new Rect();
            cropZoomBounds.round(newBounds);
            setDrawableBounds(newBounds);

            // Finger travel in drawable units, used with the window size to give the pull amounts
            // below.
            float focusDx = targetFocus.x - startFocus.x;
            float focusDy = targetFocus.y - startFocus.y;

            // show overscroll glow on the edges where the drawable was held back
            boolean needsInvalidate = false;
            float drawableToViewWidth = relViewBounds.width();
            float drawableToViewHeight = relViewBounds.height();
            // A leftward correction pulls effect 0, rightward effect 2, upward effect 1 and
            // downward effect 3, matching the order in which onDraw places them.
            if (moveX < 0.0F) {
                needsInvalidate = edgeEffects.pull(focusDx / drawableToViewWidth, targetFocus.y / drawableToViewHeight, 0);
            }

            if (moveX > 0.0F) {
                needsInvalidate |= edgeEffects.pull(focusDx / drawableToViewWidth, targetFocus.y / drawableToViewHeight, 2);
            }

            if (moveY < 0.0F) {
                needsInvalidate |= edgeEffects.pull(focusDy / drawableToViewHeight, targetFocus.x / drawableToViewWidth, 1);
            }

            if (moveY > 0.0F) {
                needsInvalidate |= edgeEffects.pull(focusDy / drawableToViewHeight, targetFocus.x / drawableToViewWidth, 3);
            }

            if (needsInvalidate) {
                invalidate();
            }
        }
    }

    /**
     * Cancels any running animation and animates from the current bounds to the target. No
     * animation starts when the drawable is already there.
     */
    public final void animateToBounds(RectF to) {
        if (to == null) {
            if (getDrawable() == null) {
                return;
            }
        }

        if (boundAnimator.isRunning()) {
            boundAnimator.cancel();
        }

        RectF from = new RectF(getDrawable().getBounds());
        // One listener serves every animation; its from and to are swapped before each start.
        if (boundAnimatorListener == null) {
            boundAnimatorListener = new BoundsAnimationListener(this, from, to);
            boundAnimator.addUpdateListener(boundAnimatorListener);
        }

        if (!from.equals(to)) {
            boundAnimatorListener.from = from;
            boundAnimatorListener.to = to;
            boundAnimator.start();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With a non-zero rotation the drawable is drawn through displayMatrix, rotated about its
        // own centre; otherwise ImageView draws normally.
        if (this.rotation != 0.0F && this.drawableBounds != null && getDrawable() != null) {
            canvas.save();
            canvas.setMatrix(displayMatrix);
            RectF bounds = getDrawableBounds();
            canvas.rotate(this.rotation, bounds.centerX(), bounds.centerY());
            Drawable drawable = getDrawable();
            drawable.draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

        // In unbounded crop mode the drawable's rotated outline is stroked; the paint colour
        // depends on whether the rotation is a multiple of 90 degrees.
        if (this.cropEnabled && this.scaleUnbounded && this.isEnabled() && this.displayMatrix != null) {
            canvas.save();
            canvas.setMatrix(this.displayMatrix);
            RectF bounds = this.getDrawableBounds();
            canvas.rotate(this.rotation, bounds.centerX(), bounds.centerY());
            if (this.rotation % 90.0F == 0.0F) {
                this.strokePaint.setColor(-16384);
            } else {
                this.strokePaint.setColor(-1769472);
            }

            canvas.drawRect(bounds, this.strokePaint);
            canvas.restore();
        }

        // Overscroll glows are drawn only when the view is enabled and uses CENTER_CROP.
        if (this.isEnabled() && getScaleType() == ScaleType.CENTER_CROP) {
            EdgeEffects effects = this.edgeEffects;
            if (effects != null) {
                int[][] offsets = effects.offsets;
                EdgeEffect[] edges = effects.effects;
                // Sizes are reset only when the canvas size changes; effects 0 and 2 get height
                // and width swapped because they are drawn rotated.
                if (canvas.getWidth() != effects.lastWidth || canvas.getHeight() != effects.lastHeight) {
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();
                    effects.lastWidth = width;
                    effects.lastHeight = height;
                    edges[0].setSize(height, width);
                    edges[1].setSize(width, height);
                    edges[2].setSize(height, width);
                    edges[3].setSize(width, height);
                    // translations that bring each rotated edge effect onto its side of the canvas
                    offsets[0][0] = -height;
                    offsets[0][1] = 0;
                    offsets[1][0] = 0;
                    offsets[1][1] = 0;
                    offsets[2][0] = 0;
                    offsets[2][1] = -width;
                    offsets[3][0] = -width;
                    offsets[3][1] = -height;
                }

                boolean needsInvalidate = false;

                for (int i = 0; i < 4; ++i) {
                    // Each unfinished effect is drawn under its own rotation and offset; while any
                    // still animates, another frame is requested.
                    if (!edges[i].isFinished()) {
                        canvas.save();
                        canvas.rotate((float) EdgeEffects.rotations[i]);
                        canvas.translate((float) offsets[i][0], (float) offsets[i][1]);
                        needsInvalidate |= edges[i].draw(canvas);
                        canvas.restore();
                    }
                }

                if (needsInvalidate) {
                    postInvalidateOnAnimation();
                }
            }
        }

        // Keeps the mirror in step on every frame, but only while its parent has a non-zero alpha.
        if (this.projectionView != null) {
            View view = this.projectionView;
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) this.projectionView.getParent();
                if (parent.getAlpha() > 0.0F) {
                    this.projectionView.postInvalidate();
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sentinel for an untracked pointer id, compared through anyEquals.
        Integer noPointer = -1;
        if (isEnabled() && isCropEnabled()) {
            postInvalidate();
            if (boundAnimator.isRunning()) {
                boundAnimator.cancel();
            }

            setActivated(true);
            if (getDrawable() != null) {
                if (rotatable) {
                    RotationGestureHelper helper = this.rotationHelper;
                    if (helper != null) {
                        // The helper's callback target must be a CropImageView, or this cast
                        // throws.
                        CropImageView target = (CropImageView) helper.callback.target;
                        int pointerId = ev.getPointerId(ev.getActionIndex());
                        int actionMasked = ev.getActionMasked();
                        // DOWN records the first pointer id; UP or CANCEL clears both ids.
                        if (actionMasked == MotionEvent.ACTION_DOWN) {
                            helper.firstPointerId = pointerId;
                        } else if (actionMasked == MotionEvent.ACTION_UP
                                || actionMasked == MotionEvent.ACTION_CANCEL) {
                            helper.firstPointerId = -1;
                            helper.secondPointerId = -1;
                        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                            // The rotation update runs on MOVE with at least two pointers, gated
                            // by anyEquals on the two tracked ids against noPointer.
                            if (ev.getPointerCount() >= 2 && !RotationGestureHelper.anyEquals(noPointer,
                                    new Object[]{new Integer[]{helper.firstPointerId, helper.secondPointerId}})) {
                                PointF first = RotationGestureHelper.getPointerPoint(ev, helper.firstPointerId);
                                PointF second = RotationGestureHelper.getPointerPoint(ev, helper.secondPointerId);
                                if (!RotationGestureHelper.anyEquals(null, new Object[]{helper.firstStartPoint,
                                        helper.secondStartPoint, first, second})) {
                                    PointF start1 = helper.firstStartPoint;
                                    PointF start2 = helper.secondStartPoint;
                                    // angle between the start line and the current line of the two pointers
                                    float angle = (float) Math.toDegrees(
                                            (float) Math.atan2(start1.y - start2.y, start1.x - start2.x)
                                                    - (float) Math.atan2(first.y - second.y, first.x - second.x)) % 360.0F;
                                    // Java's % keeps the sign, so the angle starts in (−360, 360)
                                    // and is folded into (−180, 180]: −200 becomes 160, and 350
                                    // becomes −10.
                                    if (angle < -180.0F) {
                                        angle += 360.0F;
                                    }
                                    helper.angle = angle > 180.0F ? angle - 360.0F : angle;
                                }
                                // Subtracting from the baseline lets the rotation carry on from
                                // where the last twist ended.
                                float newRotation = target.rotationBaseline - helper.angle;
                                target.rotation = newRotation;
                                // snap to a right angle within 3 degrees
                                float remainder = newRotation % 90.0F;
                                int quarterTurns = (int) (newRotation / 90.0F);
                                // Examples: 88.5 has remainder 88.5 and snaps to 90; −88 snaps to
                                // −90; −91 has remainder −1 and quarterTurns −1, so it snaps to
                                // −90; 45 is kept.
                                if (Math.abs(remainder) < 3.0F) {
                                    target.rotation = quarterTurns * 90.0F;
                                } else if (Math.abs(remainder) > 87.0F) {
                                    target.rotation = (remainder / Math.abs(remainder) + quarterTurns) * 90.0F;
                                }
                                target.postInvalidate();
                            }
                        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                            // A second pointer is taken only while that slot is free; both start
                            // points and the baseline are captured at that moment.
                            if (-1 == helper.secondPointerId) {
                                helper.secondPointerId = pointerId;
                                helper.firstStartPoint = RotationGestureHelper.getPointerPoint(ev, helper.firstPointerId);
                                helper.secondStartPoint = RotationGestureHelper.getPointerPoint(ev, helper.secondPointerId);
                                target.rotationBaseline = target.rotation;
                            }
                        } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                            // Lifting the first pointer promotes the second and looks for a
                            // replacement; lifting the second pointer only picks a replacement,
                            // and its start point is taken again.
                            if (pointerId == helper.firstPointerId) {
                                helper.firstPointerId = helper.secondPointerId;
                                helper.firstStartPoint = helper.secondStartPoint;
                                helper.secondPointerId = RotationGestureHelper.findOtherPointerId(ev, helper.firstPointerId);
                                helper.secondStartPoint = RotationGestureHelper.getPointerPoint(ev, helper.secondPointerId);
                            }
                            if (pointerId == helper.secondPointerId) {
                                helper.secondPointerId = RotationGestureHelper.findOtherPointerId(ev, helper.firstPointerId);
                                helper.secondStartPoint = RotationGestureHelper.getPointerPoint(ev, helper.secondPointerId);
                            }
                            RotationGestureHelper.anyEquals(noPointer,
                                    new Object[]{new Integer[]{helper.firstPointerId, helper.secondPointerId}});
                        }
                    }
                }

                // The scale detector sees every event while a drawable exists, including those
                // that also rotate or pan.
                if (scaleDetector != null) {
                    scaleDetector.onTouchEvent(ev);
                }

                // Only single-finger moves pan; multi-finger moves are left to the scale and
                // rotation handling above.
                if (1 == ev.getPointerCount() && ev.getAction() == MotionEvent.ACTION_MOVE) {
                    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                    // On a MOVE the action index is 0, so this is the single pointer's position in
                    // view pixels.
                    ev.getPointerCoords(ev.getActionIndex(), coords);
                    float x = coords.x;
                    float y = coords.y;
                    int i;
                    EdgeEffect efs[];
                    // The first MOVE of a drag records the origin in drawable units and snapshots
                    // the bounds. Later MOVEs measure from these until ACTION_UP or ACTION_CANCEL
                    // clears dragOrigin.
                    if (this.dragOrigin == null) {
                        this.moveCount = 0;
                        this.dragOrigin = new PointF(0, 0);
                        toImagePoint(this.dragOrigin, x, y);
                        this.drawableBounds = new RectF(getDrawable().getBounds());
                        // Rebuilds the geometry if a reset cleared fitBounds since the last
                        // gesture.
                        this.initBounds(null);

                        efs = this.edgeEffects.effects;

                        // Releases any glow left over from the previous gesture.
                        for (i = 0; i < 4; ++i) {
                            efs[i].onRelease();
                            efs[i].isFinished();
                        }
                    }
                    // The counter starts at 0, so the test first passes on the seventh MOVE of the
                    // drag.
                    if (5 < this.moveCount++ && !this.dragStarted) {
                        this.dragStarted = true;
                        // The listener must be a CropEventListener whose target is a CropPanel, or
                        // these casts throw ClassCastException.
                        if (!this.clickSuppressed && this.cropEventListener != null) {
                            ((CropPanel) this.cropEventListener.target).getFadeAnimator().start();
                        }
                    }
                    PointF origin = this.dragOrigin;
                    PointF newPoint = new PointF(0, 0);
                    this.toImagePoint(newPoint, x, y);
                    // Pans with scale 1 from the fixed drag origin and snapshot, so the offset is
                    // cumulative for the whole drag rather than a per-event delta.
                    this.moveCropBounds(1, origin, newPoint, false);
                } else if ((ev.getAction() == MotionEvent.ACTION_UP && 1 == ev.getPointerCount())
                        || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (!isEnabled()) {
                        return true;
                    }

                    // Lets the glows fade out from their pulled state.
                    EdgeEffect efs[] = this.edgeEffects.effects;
                    for (int i = 0; i < 4; ++i) {
                        efs[i].onRelease();
                        efs[i].isFinished();
                    }

                    this.lastTouchUp = true;
                    this.dragOrigin = null;
                    this.moveCount = 0;
                    // Animates the drawable back over the window and then takes a new snapshot for
                    // the next gesture.
                    this.fitDrawableToBounds(true);
                    this.drawableBounds = new RectF(getDrawable().getBounds());
                    if (this.cropEventListener != null) {
                        ((CropPanel) this.cropEventListener.target).getFadeAnimator().reverse();
                    }

                    this.dragStarted = false;
                } else {
                    // Any other event clears the flag, so performClick treats only a click
                    // directly after a release as suppressed.
                    this.lastTouchUp = false;
                }
            }

            // Ends the activated state on a single-pointer release, even when no drawable exists.
            if (ev.getAction() == MotionEvent.ACTION_UP && 1 == ev.getPointerCount()) {
                this.setActivated(false);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean performClick() {
        if (this.lastTouchUp && this.clickSuppressed) {
            this.clickSuppressed = false;
            return false;
        } else if (this.dragStarted) {
            this.dragStarted = false;
            return false;
        } else {
            return super.performClick();
        }
    }

    public void setBoundAnimationEnabled(boolean boundAnimationEnabled) {
        this.boundAnimationEnabled = boundAnimationEnabled;
    }

    public void setCropEventListener(CropEventListener cropEventListener) {
        this.cropEventListener = cropEventListener;
    }

    public void setDragPadding(int dragPadding) {
        this.dragPadding = dragPadding;
    }

    @Override
    public void setEnabled(boolean enabled) {
        setGrayScale(!enabled);
        super.setEnabled(enabled);
    }

    @Override
    public final boolean setFrame(int left, int top, int right, int bottom) {
        if (this.getDrawable() != null) {
            Drawable d = this.getDrawable();
            Rect rect = d.copyBounds();
            boolean b = super.setFrame(left, top, right, bottom);
            // Empty bounds mean the drawable has not been placed yet, so it gets its intrinsic
            // size and a full reset.
            if (!rect.isEmpty()) {
                d.setBounds(rect);
            } else {
                rect.right = d.getIntrinsicWidth();
                rect.left = 0;
                rect.top = 0;
                rect.bottom = d.getIntrinsicHeight();
                d.setBounds(rect);
                this.resetBounds(null);
            }

            return b;
        } else {
            return super.setFrame(left, top, right, bottom);
        }
    }

    public void setGrayLevel(float grayLevel) {
        // Values outside 0..255 are ignored and leave the current filter in place.
        if (!(grayLevel < 0.0F) && !(grayLevel > 255.0F)) {
            this.grayLevel = grayLevel;
            this.updateColorFilter();
        }
    }

    public void setGrayScale(Boolean grayScale) {
        if (grayScale) {
            // Each output channel is 0.33 times the sum of R, G and B minus 50. Example: white
            // (255 each) becomes about 202.
            float[] mx = new float[]{
                    0.33f, 0.33f, 0.33f, 0, -50,
                    0.33f, 0.33f, 0.33f, 0, -50,
                    0.33f, 0.33f, 0.33f, 0, -50,
                    0, 0, 0, 1, 0};

            this.setColorFilter(new ColorMatrixColorFilter(mx));
        } else {
            this.setColorFilter(null);
        }

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Routes through the two-argument overload so the bounds are reset exactly once.
        this.setImageBitmap(bitmap, null);
    }

    public void setImageBitmap(Bitmap bitmap, RectF bounds) {
        // Calls the super method directly, so this class's setImageDrawable override does not
        // reset a second time; an empty bounds rectangle counts as none.
        super.setImageDrawable(new BitmapDrawable(this.getResources(), bitmap));
        resetBounds(bounds != null && bounds.isEmpty() ? null : bounds);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every image change resets the derived geometry through resetBounds.
        super.setImageDrawable(drawable);
        this.resetBounds(null);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        this.resetBounds(null);
    }

    /**
     * The inversion flag is stored only when a drawable exists, and the filter is rebuilt only for
     * a gray level in 0..255, so an out-of-range level leaves a new flag unapplied.
     */
    public void setInvertGrayLevel(boolean inverted, float grayLevel) {
        if (this.getDrawable() != null) {
            this.colorInverted = inverted;
        }

        if (!(grayLevel < 0.0F) && !(grayLevel > 255.0F)) {
            this.grayLevel = grayLevel;
            this.updateColorFilter();
        }

    }

    /**
     * Rebuilds the filter only when the flag actually changes and a drawable exists.
     */
    public void setInvertImage(boolean inverted) {
        if (this.getDrawable() != null) {
            if (this.colorInverted != inverted) {
                this.colorInverted = !this.colorInverted;
                this.updateColorFilter();
            }
        }
    }

    /**
     * A value below 1 switches on unbounded mode, and raising the value again leaves it on; the
     * new scale takes effect at the next initBounds rebuild.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
        if (minScale < 1.0F) {
            this.scaleUnbounded = true;
        }

    }

    /**
     * getCropRectF and setROICenter both return early until this has been called.
     */
    public void setOriginImageSize(int width, int height) {
        this.originBounds = new RectF(0.0F, 0.0F, (float) width, (float) height);
    }

    /**
     * Pans so that the given bitmap pixel lands at the centre of the window. It only runs when no
     * drag is in progress, the origin size is known, and the drawable has not been moved from
     * fitBounds.
     */
    public void setROICenter(int centerOnBitmapX, int centerOnBitmapY) {
        if (this.getDrawable() == null) {
            WallpaperUtils.logWarning("CropImageView", "setROICenter: null drawable");
        } else if (!this.dragStarted && !this.clickSuppressed) {
            if (this.originBounds == null) {
                WallpaperUtils.logWarning("CropImageView", "setROICenter: origin bound is null");
            } else if (this.drawableBounds != null && !this.drawableBounds.equals(this.fitBounds)) {
                WallpaperUtils.logWarning("CropImageView", "setROICenter: bounds are different. it might be scaled by user");
            } else {
                StringBuilder message = new StringBuilder();
                message.append("setROICenter:  centerOnBitmapX = [").append(centerOnBitmapX).append("], centerOnBitmapY = [").append(centerOnBitmapY)
                        .append("] mRelViewBounds = [").append(this.relViewBounds).append("]");
                WallpaperUtils.logDebug("CropImageView", message.toString());
                float imageWidth = this.imageBounds.width();
                float imageHeight = this.imageBounds.height();
                // Drawable units per bitmap pixel.
                float scaleX = this.fitBounds.width() / imageWidth;
                float scaleY = this.fitBounds.height() / imageHeight;
                PointF startFocus = new PointF((float) this.getViewWidth() / 2.0F, (float) this.getViewHeight() / 2.0F);
                // Example: bitmap 4000 wide and fitBounds 2000 wide give scaleX 0.5, so centre x
                // 3000 yields a target 500 left of the start.
                PointF targetFocus = new PointF(startFocus.x + (float) (centerOnBitmapX - imageWidth / 2.0F) * scaleX * -1.0F, startFocus.y + (float) (centerOnBitmapY - imageHeight / 2.0F) * scaleY * -1.0F);
                WallpaperUtils.logInfo("CropImageView", "setROICenter: startFocus:" + startFocus + " targetFocus:" + targetFocus);
                // With scale 1 only the start-to-target difference moves the drawable, so passing
                // view-centre pixels as the start point works; the move is still clamped to cover
                // the window.
                this.moveCropBounds(1.0F, startFocus, targetFocus, false);
            }
        } else {
            WallpaperUtils.logWarning("CropImageView", "setROICenter: skipped, touching!");
        }

    }

    /**
     * Copies drawable bounds from a peer with an identical window, updating both the snapshot in
     * place and the live bounds; a different window is logged and ignored.
     */
    public void setSyncDrawableBounds(RectF drawableBounds, RectF relViewBounds) {
        if (this.getDrawable() != null) {
            if (relViewBounds.equals(this.relViewBounds)) {
                this.drawableBounds.set(drawableBounds);

                Rect rect = new Rect();
                drawableBounds.round(rect);
                this.getDrawable().setBounds(rect);
                this.invalidate();
                StringBuilder message = new StringBuilder();
                message.append("setSyncDrawableBounds:  drawableBounds = [").append(drawableBounds).append("], relViewBounds = [").append(relViewBounds)
                        .append("]");
                WallpaperUtils.logDebug("CropImageView", message.toString());
            } else {
                StringBuilder message = new StringBuilder();
                message.append("setSyncDrawableBounds: relViewBounds").append(this.relViewBounds).append(" / ").append(relViewBounds);
                WallpaperUtils.logError("CropImageView", message.toString());
            }

        }
    }
}
