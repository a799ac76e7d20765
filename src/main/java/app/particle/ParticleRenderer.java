/*
 * Draws particles as textured GL points from a ring of per-particle vertex data. The constructor
 * fits an optional bitmap into a 360-pixel texture, allocates a direct vertex buffer and calls
 * updateScale, which derives particleScale from the container height and rebuilds the random value
 * curves from the layer's x and y ranges. Each frame, onPrepare copies the live span between start
 * and end into the vertex buffer and sets count, then drawGeometry binds the texture and draws
 * that many points.
 */
package app.particle;

import app.texture.TextureHandle;

import app.util2.DisplayUtils;
import app.util2.WallpaperUtils;
import app.surface.ContainerState;
import app.model.LayerState;
import gl.GlLayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public final class ParticleRenderer extends GlLayer {
    public float particleScale;
    /**
     * Twenty slots indexed like the layer's value lists; initCurves fills only slots 0 to 4, 14
     * and 17, each with 200 values.
     */
    public final double[][] curves;
    public int index;
    /**
     * Edges of a rectangle centred on the origin with y pointing up, so top is positive and bottom
     * negative; an odd width or height loses half a pixel to integer division.
     */
    public final float left;
    public final LayerState ranges;
    public final float right;
    public final ContainerState settings;
    public final float top;
    public final TextureHandle texture;
    public final float[] vertices;
    public final float bottom;
    /**
     * onPrepare treats these as particle indices below 1000; the live span runs from start up to
     * but not including end, and equal values mean the ring is empty.
     */
    public int start = 0;
    public int end = 0;
    public int count = 0;
    public final Random random;

    public ParticleRenderer(ContainerState containerState, LayerState layerState, Bitmap bitmap) {
        long nanoTime = System.nanoTime();
        // 24000 floats hold 1000 particles of 24 floats each, which is the sum of getAttribSizes.
        float[] vertexData = new float[24000];
        this.vertices = vertexData;
        this.random = new Random(nanoTime);
        this.curves = new double[20][];
        this.index = 0;
        this.settings = containerState;
        this.ranges = layerState;
        this.left = new Rect(-containerState.getWidth() / 2, containerState.getHeight() / 2, containerState.getWidth() / 2, -containerState.getHeight() / 2).left;
        this.right = new Rect(-containerState.getWidth() / 2, containerState.getHeight() / 2, containerState.getWidth() / 2, -containerState.getHeight() / 2).right;
        this.top = new Rect(-containerState.getWidth() / 2, containerState.getHeight() / 2, containerState.getWidth() / 2, -containerState.getHeight() / 2).top;
        this.bottom = new Rect(-containerState.getWidth() / 2, containerState.getHeight() / 2, containerState.getWidth() / 2, -containerState.getHeight() / 2).bottom;
        Bitmap createBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            createBitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(createBitmap);
            float sizeSquared = (float) Math.pow(360.0d, 2.0d);
            float otherSizeSquared = (float) Math.pow(360.0d, 2.0d);
            // halfSquare works out to 360²/2 = 64800, so maxWidth and maxHeight are both about
            // 254.6, the side of a square whose diagonal is 360; the fitted image therefore stays
            // inside the canvas at any rotation about its centre.
            float halfSquare = (sizeSquared * otherSizeSquared) / (2.0f * otherSizeSquared);
            float maxWidth = (float) Math.sqrt(halfSquare);
            float maxHeight = (float) Math.sqrt(sizeSquared - halfSquare);
            // A single factor keeps the aspect ratio: a 100x50 bitmap gets min 2.546, becomes
            // about 254.6x127.3 and is centred at offsets 52.7 and 116.4.
            float min = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
            float width = bitmap.getWidth() * min;
            float height = bitmap.getHeight() * min;
            float offsetX = (360.0f - width) / 2.0f;
            float offsetY = (360.0f - height) / 2.0f;
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) offsetX, (int) offsetY, (int) (width + offsetX), (int) (height + offsetY)), paint);
        }
        this.texture = new TextureHandle(createBitmap);
        FloatBuffer floatBuffer = this.vertexBuffer;
        if (floatBuffer != null) {
            floatBuffer.clear();
        }
        // OpenGL ES reads vertex arrays from direct buffers in native byte order, at 4 bytes per
        // float.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(vertexData.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
        asFloatBuffer.position(0);
        this.vertexBuffer = asFloatBuffer;
        // This must come last, because the curves read ranges and settings, which are assigned
        // above.
        updateScale();
    }

    /**
     * Picks the factor for one slot: 1 for slots 14 and 2, -1 for slot 0, twice particleScale for
     * slot 1 and particleScale for slots 3 and 4; any other index changes nothing.
     */
    public final void initCurve(int curveIndex) {
        if (curveIndex == 14) {
            this.curves[14] = createCurve(1.0f, 14);
            return;
        }
        if (curveIndex == 1) {
            this.curves[1] = createCurve(this.particleScale * 2.0f, 1);
            return;
        }
        if (curveIndex == 3) {
            this.curves[3] = createCurve(this.particleScale, 3);
            return;
        }
        if (curveIndex == 4) {
            this.curves[4] = createCurve(this.particleScale, 4);
        } else if (curveIndex == 0) {
            this.curves[0] = createCurve(-1.0f, 0);
        } else if (curveIndex == 2) {
            this.curves[2] = createCurve(1.0f, 2);
        }
    }

    public final void updateScale() {
        float density = this.settings.isPresetMode() ? this.settings.getDensity() : 1.0f;
        // For example, a bounds height of 2400 over a displayHeight of 1200 at preset density 1.5
        // gives 3; outside preset mode the density is 1.
        this.particleScale = (float) DisplayUtils.getBounds(this.settings).getHeight() / this.ranges.displayHeight * density;
        // The curves are rebuilt after the scale is set, because curves 1, 3 and 4 read the new
        // value.
        initCurves();
    }

    @Override // gl.GlLayer
    public final void clear() {
        super.clear();
        int[] handles = {this.texture.textureId};
        GLES20.glDeleteTextures(1, handles, 0);
        WallpaperUtils.INSTANCE.logDebug("ParticleRenderer", "glDeleteTextures handle = " + handles[0]);
        // Setting start to end leaves nothing for the next onPrepare to copy.
        this.start = this.end;
    }

    @Override // gl.GlLayer
    public final String[] getAttribNames() {
        return new String[]{"aPosition", "aColor", "aSize", "aRotation", "aPositionStep", "aColorStep", "aSizeStep", "aRotationStep", "aStep", "aState", "aVariations"};
    }

    @Override // gl.GlLayer
    public final int[] getAttribSizes() {
        // These sizes add up to 24, the number of floats per particle in vertices, in the same
        // order as the eleven names.
        return new int[]{3, 4, 1, 1, 3, 4, 1, 1, 1, 1, 4};
    }

    // vertices is a ring buffer of 1000 particles, 24 floats each
    @Override // gl.GlLayer
    public final void onPrepare() {
        int first = this.start;
        int last = this.end;
        if (first == last) {
            this.count = 0;
            return;
        }
        int total = 0;
        // Rewinds the buffer so the live span is written from its start.
        this.vertexBuffer.position(0);
        if (last > first) {
            this.vertexBuffer.put(this.vertices, first * 24, (last - first) * 24);
            total = last - this.start;
        } else if (last < first) {
            // When the span wraps, the tail of the ring is copied before its head: start 990 and
            // end 5 copy 10 plus 5 particles, so count is 15.
            this.vertexBuffer.put(this.vertices, first * 24, (1000 - first) * 24);
            this.vertexBuffer.put(this.vertices, 0, this.end * 24);
            total = (1000 - first) + this.end;
        }
        this.count = total;
    }

    @Override // gl.GlLayer
    public final void drawGeometry() {
        // Nothing is drawn when the ring was empty at the last onPrepare.
        if (this.count == 0) {
            return;
        }
        GLES20.glActiveTexture(this.texture.textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.textureId);
        // One point is drawn per particle.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, this.count);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Forgets the particles drawn so far; callers empty the ring (start = end) first.
     */
    public final void reset() {
        this.count = 0;
        if (this.vertexBuffer != null) {
            this.vertexBuffer.position(0);
        }
    }

    /**
     * Maps 200 draws from this.random onto the span from the x value to the y value at that index,
     * then multiplies them by factor: with x 2, y 6 and factor -1, a draw of 0.25 gives
     * -(0.25*4+2) = -3.
     */
    public final double[] createCurve(float factor, int curveIndex) {
        float floatValue = this.ranges.getXValues().get(curveIndex).floatValue();
        float floatValue2 = this.ranges.getYValues().get(curveIndex).floatValue();
        // Only curves 1, 3 and 4 are also multiplied by the layer's display scale.
        if (curveIndex == 1 || curveIndex == 3 || curveIndex == 4) {
            floatValue *= this.ranges.getDisplayScale();
            floatValue2 *= this.ranges.getDisplayScale();
        }
        return this.random.doubles(200L).map(new RangeScaler(floatValue2, floatValue, factor)).toArray();
    }

    /**
     * Returns the x value at that index, negated when sign is negative, unchanged when it is
     * positive, and with a random sign when it is zero.
     */
    public final float randomSign(float sign, int curveIndex) {
        float floatValue = this.ranges.getXValues().get(curveIndex).floatValue();
        if (sign < 0.0f) {
            return -floatValue;
        }
        if (sign > 0.0f) {
            return floatValue;
        }
        return this.random.nextBoolean() ? floatValue : -floatValue;
    }

    public final void initCurves() {
        initCurve(14);
        initCurve(1);
        initCurve(3);
        initCurve(4);
        initCurve(0);
        initCurve(2);
        // Slot 17 uses its own generator seeded from the clock, not this.random.
        this.curves[17] = new Random(System.nanoTime()).doubles(200L).map(new OffsetMapper()).toArray();
    }
}
