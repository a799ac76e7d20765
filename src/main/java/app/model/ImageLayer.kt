/*
 * Draws one bitmap as a textured quad and shifts and zooms it each frame from sensor input.
 * loadBitmap builds the TextureLayerData from the bitmap, using a rectangle centred on the origin,
 * and then applies the crop layout. updateLayout maps the crop bounds into texture offset, size
 * and rotation, and resetTransform then records that offset as the base. onSensorChanged stores
 * roll values, applyFrame eases offsetX, offsetY and depthOffsetY toward targets derived from
 * them, and draw applies the zoom. Sensor motion always writes base plus eased offset, so
 * resetTransform must run after every layout change.
 */
package app.model

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.SensorEvent
import android.opengl.Matrix
import android.util.SizeF
import app.render.ShaderProgram
import app.surface.ContainerState
import app.texture.TextureLayerData
import app.util2.DisplayUtils
import com.samsung.android.wonderland.wallpaper.R

open class ImageLayer(commonData: ContainerState, layerState: LayerState) :
    BaseLayer(commonData, layerState, 1) {

    /**
     * Height over width of the screen in landscape, else 1; set by updateLayoutWithCrop. Example:
     * 1080 by 2400 in landscape gives 0.45, which scales the swapped roll axes.
     */
    private var aspect: Float = 1f
    /**
     * Texture offset captured by resetTransform after layout; applyFrame adds the eased sensor
     * offsets to it.
     */
    private var baseX: Float = 0f
    private var baseY: Float = 0f

    /**
     * Clamp range for offsetX and offsetY, filled by resetTransform and used only when mediaType
     * is 1.
     */
    private val offsetLimits = RectF()
    private var depthOffsetY: Float = 0f
    /**
     * Numerator of the easing step count, steps = frameTime / f; resetFrame puts it back to this
     * value.
     */
    private var frameTime: Float = 166.66667f
    private var gyroY: Float = 0f
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var rollX: Float = 0f
    private var rollY: Float = 0f
    private var scale: Float = 1f
    /**
     * Previous state.enabled, so applyFrame resets motion only on the frame where it turns on.
     */
    private var wasDepthEnabled: Boolean = false

    /**
     * Multiplier on each easing step: density in preset mode, otherwise 1.
     */
    private val strength: Float =
        if (commonData.isPresetMode()) commonData.density else 1.0f

    open fun getOffsetX(): Float {
        return ((layer as TextureLayerData?)?.offsetX) ?: 0f
    }

    open fun getOffsetY(): Float {
        return ((layer as TextureLayerData?)?.offsetY) ?: 0f
    }

    /**
     * Returns the scaled image rectangle centred on the origin with y pointing up, so top is
     * greater than bottom and Rect.height() is negative. Example: display width 1080 and an image
     * 1000 wide at scale 1 gives halfWidth 40, left 40 - 540 = -500 and right 500. Vertically, top
     * comes out near +scaledHeight/2 and bottom near -scaledHeight/2, whatever the display height.
     */
    private fun computeBounds(): Rect {
        val isPort = DisplayUtils.isPortrait(commonData.context)
        val dw = commonData.width
        val dh = commonData.height
        var long = if (isPort) dw else dh
        val short = if (isPort) dh else dw
        val displaySize = SizeF(dw.toFloat(), dw.toFloat() / short.toFloat() * long.toFloat())
        val scale = computeScale()
        val scaledSize = SizeF(imageWidth * scale, imageHeight * scale)
        var halfWidth = (displaySize.width - scaledSize.width) / 2f
        var halfHeight = (displaySize.height - scaledSize.height) / 2f
        val centerOffsetX = (displaySize.width / 2f).toInt()
        val centerOffsetY = (displaySize.height / 2f).toInt()
        return Rect(
            halfWidth.toInt() - centerOffsetX,
            (displaySize.height - halfHeight).toInt() - centerOffsetY,
            (halfWidth + scaledSize.width).toInt() - centerOffsetX,
            (displaySize.height - (halfHeight + scaledSize.height)).toInt() - centerOffsetY
        )
    }

    /**
     * Zoom is 1 + depthOffsetY floored at 0 and times scale. Example: depthOffsetY -0.2 and scale
     * 0.5 give 0.4; depthOffsetY -1.5 gives 0. The matrix is set back to identity after
     * super.draw(), so the zoom does not carry into later uses of it.
     */
    override fun draw() {
        val zoom = depthOffsetY + 1.0f
        val zoomScale = (if (zoom < 0.0f) 0.0f else zoom) * scale
        val textureLayer = layer as TextureLayerData?
        if (textureLayer != null) {
            val matrices = textureLayer.matrices
            if (matrices != null) {
                val matrix = matrices.matrix
                Matrix.setIdentityM(matrix, 0)
                Matrix.scaleM(matrix, 0, zoomScale, zoomScale, 1.0f)
                super.draw()
                Matrix.setIdentityM(matrix, 0)
            }
        }
    }

    /**
     * Sets this.scale, which draw uses, as a side effect and returns the bounds times
     * computeScale(). fitScale only shrinks. Example: display 1080x2400 and bitmap 2160x3000 give
     * min(0.5, 0.8) = 0.5, while a bitmap smaller than the display leaves scale at 1.
     */
    fun mapBounds(originalBounds: RectF): RectF {
        var scale = 1.0f
        val bitmap = state.getOrLoadBitmap()
        if (bitmap != null) {
            val fitScale = Math.min(
                state.displayWidth.toFloat() / bitmap.width,
                state.displayHeight.toFloat() / bitmap.height
            )
            if (fitScale <= 1.0f) {
                scale = fitScale
            }
        }
        val bitmapScale = scale / computeScale()
        val isPort = DisplayUtils.isPortrait(commonData.context)
        val screenSize = DisplayUtils.getScreenSize(commonData)
        val screenRatio = if (isPort) {
            Math.max(
                screenSize.height.toFloat() / state.displayWidth,
                screenSize.width.toFloat() / state.displayHeight
            )
        } else {
            Math.max(
                screenSize.width.toFloat() / state.displayWidth,
                screenSize.height.toFloat() / state.displayHeight
            )
        }
        // Outside preset mode the result is divided by density, because loadBitmap sizes the image
        // in density-scaled pixels.
        this.scale = bitmapScale * screenRatio *
            (if (!commonData.isPresetMode()) 1.0f / commonData.density else 1.0f)
        val boundsScale = computeScale()
        return RectF(
            originalBounds.left * boundsScale,
            originalBounds.top * boundsScale,
            originalBounds.right * boundsScale,
            originalBounds.bottom * boundsScale
        )
    }

    /**
     * Without a texture layer this does nothing; otherwise updateMatrix recomputes the layer
     * transform from the new offsets.
     */
    open fun setOffset(offsetX: Float, offsetY: Float) {
        val layerData = layer as TextureLayerData?
        if (layerData != null) {
            layerData.offsetX = offsetX
            layerData.offsetY = offsetY
            layerData.updateMatrix()
        }
    }

    /**
     * Bounds from computeBounds have top above bottom, so the height is negative; abs turns both
     * sides into positive sizes for resize.
     */
    open fun updateSize() {
        val layerData = layer as TextureLayerData?
        if (layerData != null) {
            val bounds = layerData.bounds
            val width = bounds.width()
            val absWidth = Math.abs(width).toFloat()
            val height = bounds.height()
            val absHeight = Math.abs(height).toFloat()
            layerData.resize(1.0f, absWidth, absHeight, 0)
        }
    }

    /**
     * mediaType 1 uses the base layout. Other types need both a texture layer and crop bounds, and
     * then set offset, size and rotation in turn. resetTransform comes last so that baseX and
     * baseY capture the new offset.
     */
    override fun updateLayout(f: RectF?) {
        if (state.mediaType == 1) {
            super.updateLayout(f)
            resetTransform()
            return
        }
        if ((layer as TextureLayerData?) == null || f == null) {
            return
        }
        val mappedBounds = mapBounds(f)
        val offsetLayer = layer as TextureLayerData?
        if (offsetLayer != null) {
            val offX = mappedBounds.left
            // Negated because the texture space has y pointing up, as computeBounds builds it.
            val offY = -mappedBounds.top
            offsetLayer.offsetX = offX
            offsetLayer.offsetY = offY
            offsetLayer.updateMatrix()
        }
        val sizeLayer = layer as TextureLayerData?
        if (sizeLayer != null) {
            val w = Math.abs(mappedBounds.width())
            val h = Math.abs(mappedBounds.height())
            val scale = sizeLayer.scale
            sizeLayer.resize(scale, w, h, 1)
        }
        val rotationLayer = layer as TextureLayerData?
        if (rotationLayer != null) {
            // Rotates by state.alpha degrees about the z axis only.
            rotationLayer.rotation = state.alpha
            val axisZ = 1.0f
            rotationLayer.rotationAxisZ = axisZ
            Matrix.setIdentityM(rotationLayer.rotationMatrix, 0)
            Matrix.rotateM(
                rotationLayer.rotationMatrix,
                0,
                rotationLayer.rotation,
                0.0f,
                0.0f,
                rotationLayer.rotationAxisZ
            )
            rotationLayer.updateMatrix()
        }
        resetTransform()
    }

    final override fun resetFrame() {
        frameTime = 166.66667f
    }

    /**
     * Each offset moves by (target - current) / steps * strength. Example: frameTime 166.66667 and
     * f 16.666667 give 10 steps, so with strength 1 and target 100 the offset goes 0, 10, 19 and
     * so on. For mediaType 1, while enabled the layer stays still: on the first enabled frame it
     * zeros all motion and restores the base offset and size, and every later enabled frame
     * returns at once.
     */
    final override fun applyFrame(f: Float) {
        val factors = state.yValues
        if (state.mediaType == 1) {
            val isEnabled = state.enabled
            if (isEnabled) {
                if (!wasDepthEnabled) {
                    wasDepthEnabled = isEnabled
                    rollX = 0.0f
                    rollY = 0.0f
                    offsetX = 0.0f
                    offsetY = 0.0f
                    depthOffsetY = 0.0f
                    setOffset(baseX, baseY)
                    updateSize()
                    return
                }
                return
            }
            wasDepthEnabled = isEnabled
        }
        // Returns before f is used as the divisor for steps.
        if (f == 0.0f) {
            return
        }
        val steps = frameTime / f
        val negRollX = -rollX
        val width = commonData.width.toFloat()
        val scaledX = negRollX * width
        // yValues entries 15, 16 and 18 must be non-null Numbers, or these lines throw.
        val factorX = (factors[15] as Number?)!!.toFloat()
        val mappedX = factorX * scaledX
        val negRollY = -rollY
        val height = commonData.height.toFloat()
        val scaledY = negRollY * height
        val factorY = (factors[16] as Number?)!!.toFloat()
        val mappedY = factorY * scaledY
        (factors[17] as Number?)!!.toFloat()
        val negGyroY = -gyroY
        val depthHeight = commonData.height.toFloat()
        val scaledDepth = negGyroY * depthHeight
        val factorDepth = (factors[18] as Number?)!!.toFloat()
        val targetDepth = factorDepth * scaledDepth
        val currentDepth = depthOffsetY
        val nextDepth = ((targetDepth - currentDepth) / steps) * strength + currentDepth
        depthOffsetY = nextDepth
        val mediaType = state.mediaType
        if (mediaType == 1) {
            depthOffsetY = 0.0f
        }
        val currentX = offsetX
        val nextX = ((mappedX - currentX) / steps) * strength + currentX
        offsetX = nextX
        val currentY = offsetY
        val nextY = ((mappedY - currentY) / steps) * strength + currentY
        offsetY = nextY
        // Clamps the already eased values, so the stored offsets never leave offsetLimits for this
        // media type.
        if (mediaType == 1) {
            // offsetLimits stores the minimum and maximum x in left and right, and the maximum and
            // minimum y in top and bottom.
            val limits = offsetLimits
            val left = limits.left
            if (nextX < left) {
                offsetX = left
            } else {
                val right = limits.right
                if (nextX > right) {
                    offsetX = right
                }
            }
            val top = limits.top
            if (nextY > top) {
                offsetY = top
            } else {
                val bottom = limits.bottom
                if (nextY < bottom) {
                    offsetY = bottom
                }
            }
        }
        setOffset(baseX + offsetX, baseY + offsetY)
    }

    /**
     * Zeros all sensor state and derives offsetLimits so the moved image still reaches the
     * screen's half-size edges; bounds must already be set. Example: bounds left -700, right 700,
     * baseX 0 and width 1080 give an x range of -160 to 160; at +160 the left edge sits at -540,
     * which is the screen edge. The indexed assignment calls RectF.set(left, top, right, bottom).
     */
    private fun resetTransform() {
        baseX = getOffsetX()
        baseY = getOffsetY()
        rollX = 0f
        rollY = 0f
        gyroY = 0f
        offsetX = 0f
        offsetY = 0f
        val right = bounds!!.right.toFloat()
        val rightEdge = baseX + right
        val width = commonData.width.toFloat()
        val halfWidth = width / 2f
        val bottom = bounds!!.bottom
        val bottomEdge = baseY + bottom
        val height = commonData.height.toFloat()
        val halfHeight = height / 2f
        val limitRight = -(bounds!!.left.toFloat() + baseX + halfWidth)
        val limitBottom = -(bounds!!.top + baseY - halfHeight)
        val limitLeft = -(rightEdge - halfWidth)
        val limitTop = -(bottomEdge + halfHeight)
        offsetLimits[limitLeft, limitTop, limitRight] = limitBottom
    }

    /**
     * In landscape the two axes are swapped and scaled by aspect; in portrait they pass through
     * unchanged. gyroY is the negation, so applyFrame's -gyroY equals rollY.
     */
    final override fun onSensorChanged(event: SensorEvent, param: Float, param2: Float) {
        rollX = if (wasLandscape) -param2 * aspect else param
        rollY = if (wasLandscape) param * aspect else param2
        gyroY = -rollY
    }

    final override fun updateLayoutWithCrop() {
        super.updateLayoutWithCrop()
        val screenSize = DisplayUtils.getScreenSize(commonData)
        aspect = if (wasLandscape) screenSize.height.toFloat() / screenSize.width.toFloat() else 1.0f
    }

    /**
     * Any previous texture is cleared before it is replaced. imageWidth and imageHeight are in
     * density-scaled pixels, for example 1000 px at density 2.625 gives 2625. The new layer gets
     * its context, then the shader program from the raw resources, then the upload, and the crop
     * layout is applied last.
     */
    override fun loadBitmap() {
        var imageBitmap: Bitmap?
        if (state.mediaType == 1) {
            super.loadBitmap()
            return
        }
        imageBitmap = state.getOrLoadBitmap()
        if (imageBitmap == null) {
            imageBitmap = state.loadBitmap(null)
        }
        if (imageBitmap == null) {
            return
        }
        val oldLayer = layer as TextureLayerData?
        if (oldLayer != null) {
            oldLayer.clear()
        }
        imageWidth = imageBitmap.width.toFloat() * commonData.density
        imageHeight = imageBitmap.height.toFloat() * commonData.density
        val bounds = computeBounds()
        layer = TextureLayerData(imageBitmap, bounds)
        val contextTarget = layer as TextureLayerData?
        if (contextTarget != null) {
            contextTarget.setNexusContext(commonData.engine)
        }
        val programTarget = layer as TextureLayerData?
        if (programTarget != null) {
            programTarget.setProgram(
                ShaderProgram(
                    commonData.context,
                    R.raw.image_layer_vertex_shader,
                    R.raw.image_layer_fragment_shader
                )
            )
        }
        val uploadTarget = layer as TextureLayerData?
        if (uploadTarget != null) {
            uploadTarget.upload()
        }
        updateLayoutWithCrop()
    }

    /**
     * Returns 1 when no bitmap is available. Example: screen 1080x2400 and bitmap 2160x2400 give
     * min(0.5, 1.0) = 0.5; a bitmap smaller than the screen on both axes is capped at 1.
     */
    private fun computeScale(): Float {
        val bitmap: Bitmap = state.getOrLoadBitmap() ?: return 1.0f
        val screenSize = DisplayUtils.getScreenSize(commonData)
        val scaleSize = SizeF(
            screenSize.width.toFloat() / bitmap.width.toFloat(),
            screenSize.height.toFloat() / bitmap.height.toFloat()
        )
        val scale = Math.min(scaleSize.width, scaleSize.height)
        // fit scale
        if (scale > 1.0f) return 1.0f
        return scale
    }
}
