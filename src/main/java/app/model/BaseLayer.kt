/*
 * Keeps one wallpaper layer's renderer object and forwards lifecycle, sensor and draw calls to it,
 * with every method branching on layerType. loadBitmap builds the renderer from the LayerState
 * bitmap, sizes it to cover the container and then applies the state's crop through
 * updateLayoutWithCrop. draw calls loadBitmap again whenever the renderer's texture handle is
 * invalid. onResume runs checkOrientation, which re-applies the crop after an orientation change.
 * exportState copies a texture layer's size and offset into another LayerState, so it needs
 * loadBitmap to have set bounds first.
 */
package app.model

import android.graphics.Rect
import android.graphics.RectF
import android.hardware.SensorEvent
import android.view.MotionEvent
import com.samsung.android.view.dynamicdepthview.DepthImageLayer
import com.samsung.android.wonderland.wallpaper.R
import app.util2.BitmapUtils
import app.util2.DeviceFeatures
import app.util2.DisplayUtils
import app.util2.WallpaperUtils
import app.ui.seekbar.ImageFolders
import app.surface.ContainerState
import app.render.ShaderProgram
import app.texture.TextureLayerData

// layerType 0 holds a DepthImageLayer, every other type a TextureLayerData.
open class BaseLayer(
    val commonData: ContainerState,
    val state: LayerState
) {
    /**
     * Sets layerType after the primary constructor has run. For type 1 it starts with an empty
     * bounds Rect, which loadBitmap later replaces.
     */
    constructor(commonData: ContainerState, state: LayerState, layerType: Int) : this(commonData, state) {
        this.layerType = layerType
        when (this.layerType) {
            1 -> {
                bounds = Rect()
                DisplayUtils.getDisplaySize(commonData).width
            }
        }
    }

    open fun onCreate() {
    }

    fun onStart() {
    }

    private fun reset() {
    }

    private fun applyState(state: LayerState) {
    }

    var layerType = 0
    /**
     * Renderer built by loadBitmap. It stays null until a bitmap loads, and each use casts it to
     * the class that matches layerType.
     */
    var layer: Any? = null

    /**
     * Orientation the layout was last applied for. checkOrientation updates isLandscape on every
     * change but moves this only when it actually resets the layout, so on devices without
     * rotatable wallpaper the two can differ.
     */
    var wasLandscape = DisplayUtils.isLandscape(commonData.context)
    var isLandscape = wasLandscape
    /**
     * Source bitmap size in pixels, set by loadBitmap. getScale divides by these, so at 0 the
     * float division gives an infinite scale.
     */
    var imageWidth = 0f
    var imageHeight = 0f
    var scaledWidth = 0f
    /**
     * Centred rect of the scaled image with top above bottom (top positive). Its height() is
     * therefore negative, which is why callers take absolute values.
     */
    var bounds: Rect? = null

    private fun setScaleFactor(factor: Float) {
    }

    private fun handleTouchMove(event: MotionEvent) {
    }

    private fun handleTouch(event: MotionEvent) {
    }

    /**
     * Each frame, a lost texture is rebuilt before the state's globalAlpha is applied and the
     * renderer draws. A lost texture is an invalid handle on a depth layer, or a missing or
     * non-positive id on a texture layer.
     */
    open fun draw() {
        when (this.layerType) {
            0 -> {
                val depthLayer = layer as DepthImageLayer?
                if (depthLayer != null) {
                    if (depthLayer.hasInvalidTextureHandle()) {
                        WallpaperUtils.logError("DepthEffectLayer", "Wrong texture handle. Load again : " + state.id)
                        // loadBitmap can assign a new object to layer, so the lines below read
                        // layer again instead of using depthLayer.
                        loadBitmap()
                    }

                    (layer as DepthImageLayer?)?.setGlobalAlpha(state.globalAlpha)
                    (layer as DepthImageLayer?)?.onDrawElements()
                }
            }
            else -> {
                val textureLayer = layer as TextureLayerData?
                if (textureLayer != null) {
                    val handle = textureLayer.textureHandle
                    if (handle == null || handle.id <= 0) {
                        WallpaperUtils.logError("ImageLayer", "Wrong texture handle. Load again : " + state.id)
                        loadBitmap()
                    }

                    // Read again after a possible reload: after a successful loadBitmap,
                    // textureLayer is the cleared old object and layer holds the new one.
                    val reloadedLayer = layer as TextureLayerData?
                    reloadedLayer?.alpha = state.globalAlpha
                    reloadedLayer?.draw()
                }
            }
        }
    }

    /**
     * Both kinds check orientation on resume; only a depth layer is also told to resume.
     */
    open fun onResume() {
        when (this.layerType) {
            0 -> {
                checkOrientation()
                (layer as DepthImageLayer?)?.onResume()
            }
            else -> {
                checkOrientation()
            }
        }
    }

    /**
     * Only depth layers have pause handling; texture layers are left as they are.
     */
    open fun onPause() {
        when (this.layerType) {
            0 -> {
                (layer as DepthImageLayer?)?.onPause()
            }
        }
    }

    fun onStop() {
    }

    open fun onDestroy() {
    }

    open fun onOffsetChanged(offset: Float) {
    }

    fun onZoom(zoom: Float) {
    }

    /**
     * Only depth layers react to sensors, and only the raw event is forwarded; degreeX and degreeY
     * are not used here.
     */
    open fun onSensorChanged(sensorEvent: SensorEvent, degreeX: Float, degreeY: Float) {
        when (this.layerType) {
            0 -> (layer as DepthImageLayer?)?.onSensorChanged(sensorEvent)
        }
    }

    fun handleSensorEvent(sensorEvent: SensorEvent, degreeX: Float, degreeY: Float) {
    }

    open fun onTouchEvent(event: MotionEvent) {
        onTouch(event)
    }

    /**
     * Touch handling of a layer kind (particles react to touches); the base ignores it.
     */
    open fun onTouch(event: MotionEvent) {
    }

    /**
     * Advances the layer by dt milliseconds before it is drawn: the motion easing of image layers
     * and the particles of particle layers.
     */
    open fun update(dt: Float) {
        // Both hooks are empty in this class, so update does nothing until a subclass overrides
        // one of them.
        applyFrame(dt)
        updateParticles(dt)
    }

    /** Restarts the motion easing from the default frame time. */
    open fun resetFrame() {
    }

    /** One step of the motion easing, f being the frame interval in milliseconds. */
    open fun applyFrame(f: Float) {
    }

    open fun updateParticles(delta: Float) {
    }

    /** Re-applies the layout after another layer's state was exported into this one. */
    open fun updateLayout() {
    }

    /**
     * If the orientation differs from the last check, this marks the container for refresh and
     * records the new orientation. If the device lacks rotatable wallpaper and the new orientation
     * is landscape, it stops there and keeps the portrait layout. Otherwise wasLandscape follows,
     * and the crop is applied again.
     */
    fun checkOrientation() {
        commonData.let {
            val landScapeMode = DisplayUtils.isLandscape(it.context)
            if (this.isLandscape != landScapeMode) {
                WallpaperUtils.logInfo("BaseLayer", "Visible is landscape prev inner = " + this.isLandscape
                        + ", cur = " + landScapeMode + ", prev = " + this.wasLandscape)
                it.container?.needsRefresh = true
                this.isLandscape = landScapeMode
                if (!DeviceFeatures.isRotatableWallpaper && landScapeMode) {
                    WallpaperUtils.logInfo("BaseLayer", "Orientations are different. This is fixed orientation device. we stay as portrait.")
                    return
                }
                WallpaperUtils.logError("BaseLayer", "Orientations are different. So reset the orientation.")
                this.wasLandscape = landScapeMode
                updateLayoutWithCrop()
            }
        }
    }

    /**
     * Cover scale: the larger of the two container-to-image ratios, so the scaled image fills both
     * dimensions. A 1080x2400 container and a 2000x2000 image give max(0.54, 1.2) = 1.2, which
     * scales the image to 2400x2400.
     */
    open fun getScale(): Float {
        commonData.let {
            return Math.max(it.width / imageWidth, it.height / imageHeight)
        }
    }

    /**
     * Maps a crop in image pixels onto the renderer. Nothing changes when the renderer or crop is
     * null, or when the current display size differs from displayWidth/displayHeight in the state.
     * So a crop recorded on another display size is not applied.
     */
    open fun updateLayout(cropRect: RectF?) {
        when (layerType) {
            0 -> {
                if ((layer as DepthImageLayer?) != null && cropRect != null) {
                    val displaySize = DisplayUtils.getDisplaySize(commonData)
                    if (displaySize.width != state.displayWidth || displaySize.height != state.displayHeight) return

                    // Depth layer: scale is image width over crop width, and the offset moves the
                    // crop's top-left corner to the origin. A 4000-wide image with a crop 2000
                    // wide starting at left 1000 gives scale 2 and x offset -1000/2000/2 = -0.25.
                    val scale = (imageWidth / cropRect.width())

                    val centerScale = 0.0f
                    (layer as DepthImageLayer?)?.let {
                        it.setScaleCenterX(centerScale)
                        it.setScaleCenterY(centerScale)
                        it.setScaleXY(scale)
                        it.setOffset(
                            -cropRect.left / cropRect.width() / scale,
                            -cropRect.top / cropRect.height() / scale
                        )
                    }
                }
            }
            else -> {
                if ((layer as TextureLayerData?) != null && cropRect != null) {
                    val displaySize = DisplayUtils.getDisplaySize(commonData)
                    if (displaySize.width != state.displayWidth || displaySize.height != state.displayHeight) return

                    // Texture layer: the crop is multiplied by the cover scale into screen pixels,
                    // the layer is resized to that rect and offset by its top-left corner. offsetY
                    // takes -top, the same sign that exportState flips back.
                    val scale = getScale()
                    val rect = Rect(
                        (cropRect.left * scale).toInt(), (cropRect.top * scale).toInt(),
                        (cropRect.right * scale).toInt(), (cropRect.bottom * scale).toInt()
                    )
                    (layer as TextureLayerData?)?.let {
                        val rectWidth = Math.abs(rect.width().toFloat())
                        val rectHeight = Math.abs(rect.height().toFloat())
                        it.updateSize(it.sizeMode, rectWidth, rectHeight, 1)
                    }
                    (layer as TextureLayerData?)?.let {
                        it.offsetX = rect.left.toFloat()
                        it.offsetY = -rect.top.toFloat()
                        it.updateTransform()
                    }
                }
            }
        }
    }

    /**
     * Applies the crop stored in the state; runs at the end of loadBitmap and after an orientation
     * reset.
     */
    open fun updateLayoutWithCrop() {
        updateLayout(state.cropRect)
    }

    open fun release() {
        when (this.layerType) {
            0 -> {
                (layer as DepthImageLayer?)?.clear()
            }
            else -> {
                (layer as TextureLayerData?)?.clear()
            }
        }
    }

    /**
     * Rebuilds the renderer from the state's bitmap; if no bitmap can be had, the old renderer is
     * kept untouched. Otherwise the old one is cleared, the new one is sized to cover the
     * container, and the crop comes last, because updateLayout needs layer and imageWidth to be
     * set.
     */
    open fun loadBitmap() {
        when (layerType) {
            0 -> {
                // getOrLoadBitmap already falls back to the imageStore folder; if that yields
                // nothing, loadBitmap(null) tries again with a null scheme.
                val bitmap = if (state.getOrLoadBitmap() != null) state.getOrLoadBitmap() else state.loadBitmap(null)

                if (bitmap != null) {
                    val depthBitmap = state.depthBitmap

                    (layer as DepthImageLayer?)?.clear()

                    imageWidth = bitmap.width.toFloat()
                    imageHeight = bitmap.height.toFloat()

                    // Same cover scale as getScale, computed inline. A 1080x2400 container and a
                    // 1000x2000 image give max(1.08, 1.2) = 1.2, so the image is 1200x2400 and
                    // bounds are (-600, 1200, 600, -1200).
                    scaledWidth = Math.max(commonData.width / imageWidth, commonData.height / imageHeight) * imageWidth

                    val scaledHeight = Math.max(commonData.width / imageWidth, commonData.height / imageHeight) * imageHeight
                    val halfWidth = (scaledWidth / 2.0f).toInt()
                    val halfHeight = (scaledHeight / 2.0f).toInt()
                    val rect = Rect(-halfWidth, halfHeight, halfWidth, -halfHeight)
                    bounds = rect
                    val boundsWidth = Math.abs(rect.width())
                    val boundsHeight = Math.abs(rect.height())

                    val depthLayer = DepthImageLayer(commonData.context, bitmap, depthBitmap)
                    layer = depthLayer
                    // The surface callbacks are driven by hand here: null for the GL objects and
                    // the container size as the surface size.
                    depthLayer.onSurfaceCreated(null, null)
                    (layer as DepthImageLayer?)?.onSurfaceChanged(null, commonData.width, commonData.height)

                    updateLayoutWithCrop()
                }
            }
            else -> {
                val bitmap = if (state.getOrLoadBitmap() != null) state.getOrLoadBitmap() else state.loadBitmap(null)

                if (bitmap != null) {
                    if (state.depthBitmap == null) {
                        BitmapUtils.loadBitmap(
                            state.context,
                            ImageFolders.getImagesFolderName(null),
                            "depth_" + state.id
                        )
                    }

                    (layer as TextureLayerData?)?.clear()

                    imageWidth = bitmap.width.toFloat()
                    imageHeight = bitmap.height.toFloat()

                    scaledWidth = getScale() * imageWidth

                    val scaledHeight = getScale() * imageHeight
                    val halfWidth = (scaledWidth / 2.0f).toInt()
                    val halfHeight = (scaledHeight / 2.0f).toInt()
                    val rect = Rect(-halfWidth, halfHeight, halfWidth, -halfHeight)
                    bounds = rect
                    val boundsWidth = Math.abs(rect.width())
                    val boundsHeight = Math.abs(rect.height())

                    // The texture starts at the centred bounds; it gets the shared nexus context
                    // and the dynamic shader pair before prepare.
                    val textureLayer = TextureLayerData(bitmap, rect)
                    layer = textureLayer
                    textureLayer.setNexusContext(commonData.nexusContext)
                    (layer as TextureLayerData?)?.setShader(ShaderProgram(commonData.context, R.raw.wonderland_dynamicvsp, R.raw.wonderland_dynamicfsp))
                    (layer as TextureLayerData?)?.prepare()

                    updateLayoutWithCrop()
                }
            }
        }
    }

    /**
     * Copies this texture layer's bitmap, the absolute size of bounds and the current offset into
     * target; offsetY is negated back. Depth layers export nothing. bounds must already be set,
     * either by a successful loadBitmap or by the type 1 constructor, or the !! throws.
     */
    fun exportState(target: LayerState) {
        with(target) {
            when (layerType) {
                0 -> {
                }
                else -> {
                    exportBitmap = state.getOrLoadBitmap()
                    exportWidth = Math.abs(bounds!!.width()).toFloat()
                    exportHeight = Math.abs(bounds!!.height()).toFloat()
                    val layerdata = (layer as TextureLayerData?)
                    exportOffsetX = layerdata?.offsetX ?: 0f
                    exportOffsetY = (layerdata?.offsetY ?: 0f) * -1.0f
                }
            }
        }
    }
}
