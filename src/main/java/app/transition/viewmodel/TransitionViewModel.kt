/*
 * Holds the editable state of a transition preview in a SceneState and exposes it as typed
 * properties for panels and property references to bind. Most setters edit the model inside one of
 * the state's holders in place and then set the holder to its own value again so its observers
 * run; the background setters instead replace the model with a new object. Any change to the
 * images or the scene id runs every Runnable in listeners. buildLayerConfig turns the current
 * state into a LayerState for rendering, and durationMs turns the progress value into a transition
 * length.
 */
package app.transition.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.util.Log
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.bridge.RoleAdapter
import app.feedback.RenderHolder
import app.model.LayerState
import app.scene2.BackgroundState
import app.scene2.BitmapPair
import app.scene2.FloatArrayValue
import app.scene2.MaskDataModel
import app.scene2.MetaDataModel
import app.scene2.SceneState
import app.settings.panel.PreviewSuspendAction
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import engine.scene.SceneDefaults
import events.TransitionEventHandler
import wallpaper2.ConditionSupplier
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class TransitionViewModel(val sizeProvider: ConditionSupplier) {
    var state: SceneState
    val liveData: MutableLiveData<Any>
    /**
     * Every entry must be a Runnable, because the observers set up in init cast each one and would
     * throw on anything else.
     */
    val listeners: ArrayList<Any?>
    val eventHandler: TransitionEventHandler
    val pipeline: RenderHolder
    var currentIndex: Int
    var captureThumbnail: PreviewSuspendAction? = null
    var captureSymbolThumbnail: PreviewSuspendAction? = null
    var transitionHelper: RoleAdapter? = null
    var uri: Uri

    init {
        // Only the initial state uses the viewport size read here; the bitmap setters query
        // sizeProvider again, so they use the size current at that moment.
        this.state = SceneState(sizeProvider.get() as Size)
        // The editor starts with no effect chosen (sceneId -1, the unset value, not above the
        // activity's DEFAULT_STATE) until the user picks one or a project is loaded.
        this.state.secondaryProperty.setValue(-1)
        this.liveData = MutableLiveData()
        this.listeners = ArrayList()
        this.eventHandler = TransitionEventHandler(this)
        this.pipeline = RenderHolder(4, this)
        this.currentIndex = 0
        this.uri = Uri.parse("")
        // The listeners (Runnables) read the images and the scene, and run on every change of
        // either, as after a loaded state is swapped in (the preview follows the factors itself).
        for (property in listOf(state.contentProperty, state.secondaryProperty)) {
            // Both holders share one observer body, so a change to either runs the whole list in
            // insertion order.
            property.observeForever { listeners.forEach { (it as Runnable).run() } }
        }
    }

    /**
     * Runs the editor's import and export work off the main thread, one task at a time.
     */
    val taskExecutor: Executor = Executors.newSingleThreadExecutor()

    var wrfVersion: Int
        get() = (state.metaDataProperty.getModel() as MetaDataModel).wrfVersion
        set(value) {
            val liveData = state.metaDataProperty
            (liveData.getModel() as MetaDataModel).wrfVersion = value
            // ScenePropertyReference signals its in-place edits through LayoutUtils.notifyChanged,
            // while this class signals them by setting the holder to its own value again.
            liveData.value = liveData.value
        }

    /**
     * The transition speed factor; durationMs is derived from it.
     */
    var duration: Float
        get() = getProgress()
        set(value) = setProgress(value)

    /**
     * factor1 to factor4 are slots 0 to 3 of the bitmapProperty array, the same slots used by
     * coeffA, getCoeffB, getCoeffC and ScenePropertyReference id 8, so a write through either name
     * changes both.
     */
    var factor1: Float
        get() = getFactor(0)
        set(value) = setFactor(0, value)

    var factor2: Float
        get() = getFactor(1)
        set(value) = setFactor(1, value)

    var factor3: Float
        get() = getFactor(2)
        set(value) = setFactor(2, value)

    var factor4: Float
        get() = getFactor(3)
        set(value) = setFactor(3, value)

    private fun getFactor(index: Int): Float =
        (state.bitmapProperty.getModel() as FloatArrayValue).values[index]

    private fun setFactor(index: Int, value: Float) {
        val liveData = state.bitmapProperty
        (liveData.getModel() as FloatArrayValue).values[index] = value
        liveData.value = liveData.value
    }

    // Stored as a float, 1 or 0; 0.5 or more counts as enabled.
    var maskEnabled: Boolean
        get() = maskModel().maskEnabled >= 0.5f
        set(value) = updateMask { it.maskEnabled = if (value) 1.0f else 0.0f }

    var maskType: Float
        get() = maskModel().maskType
        set(value) = updateMask { it.maskType = value }

    /**
     * Reads go through maskOffset, so each get returns a fresh PointF; changing that PointF's x or
     * y does not reach the model.
     */
    var maskPosition: PointF
        get() = maskOffset
        set(value) = updateMask {
            it.maskPositionX = value.x
            it.maskPositionY = value.y
        }

    var maskRadius: Float
        get() = maskModel().maskRadius
        set(value) = updateMask { it.maskRadius = value }

    // The effect toggles the option panels bind, kept in the factors the transition scene reads
    // (TransitionSceneFacade.applyFactors): 1 or 0, 0.5 or more counts as set.
    var crtDirectionVertical: Boolean
        get() = factor1 >= 0.5f
        set(value) { factor1 = if (value) 1.0f else 0.0f }

    /**
     * crtDirectionVertical, flipDirectionVertical and slideTypeBoolean all read and write factor1,
     * so setting one changes what the other two report.
     */
    var flipDirectionVertical: Boolean
        get() = factor1 >= 0.5f
        set(value) { factor1 = if (value) 1.0f else 0.0f }

    var slideTypeBoolean: Boolean
        get() = factor1 >= 0.5f
        set(value) { factor1 = if (value) 1.0f else 0.0f }

    /**
     * factor3 is also coeffC and the green channel of crtColor, so setting this toggle writes 1 or
     * 0 into both.
     */
    var slideDirection: Boolean
        get() = factor3 >= 0.5f
        set(value) { factor3 = if (value) 1.0f else 0.0f }

    // The CRT scan-line colour: red, green and blue in factors 2 to 4, as getColor reads them.
    var crtColor: Int
        get() = getColor()
        set(value) {
            // Example: 0xFF8000 stores 1.0, about 0.502 and 0.0. getColor rebuilds the colour with
            // the float form of Color.rgb, which rounds these back to 255, 128 and 0, so the RGB
            // channels round-trip; the input's alpha is dropped and reads back as 255.
            factor2 = Color.red(value) / 255f
            factor3 = Color.green(value) / 255f
            factor4 = Color.blue(value) / 255f
        }

    private fun maskModel(): MaskDataModel = state.maskProperty.getModel() as MaskDataModel

    /**
     * The change is applied to the current mask model in place, and the holder is then set again,
     * so observers run once for the whole change; maskPosition relies on this to update x and y
     * together.
     */
    private fun updateMask(change: (MaskDataModel) -> Unit) {
        val liveData = state.maskProperty
        change(liveData.getModel() as MaskDataModel)
        liveData.value = liveData.value
    }

    var bgScale: Float
        get() = (state.backgroundProperty.getModel() as BackgroundState).amount
        set(value) {
            // Replaces the background model with a new one that keeps the current translation;
            // bgTranslation does the reverse and keeps the scale.
            val old = firstSize
            state.backgroundProperty.setValue(BackgroundState(value, old.x, old.y))
        }

    var bgTranslation: PointF
        get() = firstSize
        set(value) = state.backgroundProperty.setValue(BackgroundState(bgScale, value.x, value.y))

    var aodScale: Float
        get() = (state.overlayProperty.getModel() as BackgroundState).amount
        set(value) {
            val old = secondSize
            state.overlayProperty.setValue(BackgroundState(value, old.x, old.y))
        }

    var aodTranslation: PointF
        get() = secondSize
        set(value) = state.overlayProperty.setValue(BackgroundState(aodScale, value.x, value.y))

    /**
     * Copies the current state into a new LayerState for the given output resolution. It returns
     * null, before any image is encoded, when sceneId matches no SceneProperty. Mask values go to
     * float slots 2 to 7, progress to slot 1 and both background transforms to slots 20 to 25. The
     * two images go as Base64 text to string slots 0 and 5, and the factors go to the slots the
     * layer type lists.
     */
    fun buildLayerConfig(context: Context, resolution: Size, applyEffects: Boolean): LayerState? {
        val startMs = System.currentTimeMillis()
        val sceneState = state
        val mask = sceneState.maskProperty
        val bitmaps = sceneState.contentProperty
        val maskData = mask.getModel() as MaskDataModel
        val maskType = maskData.maskType
        val offsetX = maskData.maskPositionX
        val offsetY = maskData.maskPositionY
        val radius = maskData.maskRadius
        val smoothness = maskData.maskSmoothness
        // Slot 7 follows applyEffects, not the stored maskEnabled flag.
        val maskState = if (applyEffects) 1.0f else 0.0f
        val firstBgBg = sceneState.backgroundProperty
        val firstBgData = firstBgBg.getModel() as BackgroundState
        val firstAmount = firstBgData.amount
        val firstX = firstSize.x
        val firstY = firstSize.y
        val secondBgBg = sceneState.overlayProperty
        val secondBgData = secondBgBg.getModel() as BackgroundState
        val secondAmount = secondBgData.amount
        val secondX = secondSize.x
        val secondY = secondSize.y
        val scene = SceneProperty.fromId(sceneId)
        if (scene == null) return null

        val layerType = scene.layerType
        val change = getProgress()

        val coeffs = sceneState.bitmapProperty.getModel() as FloatArrayValue
        val b1 = bitmaps.getModel() as BitmapPair
        // bitmapB goes to string slot 0 and bitmapA to slot 5, and a missing image is written as
        // an empty string. b1 and b2 read the same model.
        val uriA = b1.bitmapB?.let { ImageLoader.bitmapToBase64(it) } ?: ""

        val b2 = bitmaps.getModel() as BitmapPair
        val uriB = b2.bitmapA?.let { ImageLoader.bitmapToBase64(it) } ?: ""

        val config = LayerState(context, 0)
        config.mediaType = layerType
        val wrf = config.wrfValues
        wrf[2] = 3
        wrf[0] = resolution.width
        wrf[1] = resolution.height

        val fv = config.floatValues
        fv[2] = maskType
        fv[3] = offsetX
        fv[4] = offsetY
        fv[5] = radius
        fv[6] = smoothness
        fv[7] = maskState

        fv[20] = firstAmount
        fv[21] = firstX
        fv[22] = firstY
        fv[23] = secondAmount
        fv[24] = secondX
        fv[25] = secondY

        config.stringValues[0] = uriA
        config.stringValues[5] = uriB
        config.floatValues[1] = change

        // With no SceneProperty for the layer type, or no factor list, no factor slot is written.
        val propForLayer = SceneProperty.fromLayerType(layerType)
        if (propForLayer != null) {
            val list = propForLayer.getAscendingOrderedListOfFactor()
            if (list != null) {
                // Each listed slot takes the coefficient at the factor's position in the list.
                list.forEachIndexed { index, item ->
                    val idx = item as Int
                    config.floatValues[idx] = coeffs.values[index]
                }
            }
        }

        config.defaultUri = uri
        val elapsed = System.currentTimeMillis() - startMs
        Log.i("TransitionViewModel", "built layer config in $elapsed ms")
        return config
    }

    val durationMs: Long
        get() {
            // The layer type here is the scene id offset by 7, whereas buildLayerConfig takes it
            // from SceneProperty.fromId.
            val layerType = sceneId + 7
            val progress = getProgress()
            // DUMMY lasts 1 ms. FLUID scales progress by 3000 with a 600 ms floor, and every other
            // type scales by 1200 with a 200 ms floor; fractions are truncated. Example: progress
            // 0.5 gives 1500 ms for FLUID and 600 ms otherwise, and progress 0.1 gives 120, which
            // is raised to 200. Unset or negative progress lands on the floor.
            if (SceneProperty.fromLayerType(layerType) == SceneProperty.DUMMY) {
                return 1L
            }
            if (SceneProperty.fromLayerType(layerType) == SceneProperty.FLUID) {
                val ms = (progress * 3000L).toLong()
                return if (ms < 600L) 600L else ms
            }
            val ms = (progress * 1200L).toLong()
            return if (ms < 200L) 200L else ms
        }

    var bitmapB: Bitmap?
        get() {
            val pair = state.contentProperty.getModel() as BitmapPair
            return pair.bitmapB
        }
        set(bitmap) {
            val liveData = state.contentProperty
            val pair = liveData.getModel() as BitmapPair
            pair.bitmapB = bitmap
            liveData.value = liveData.value
            // Only a non-null image resets the overlay transform, fitting it to the current
            // viewport size; clearing the image keeps the last transform. centerPoint holds the
            // image's width and height, which computeBackgroundState reads as the image size.
            if (bitmap != null) {
                val size = sizeProvider.get() as Size
                val centerPoint = PointF(bitmap.width.toFloat(), bitmap.height.toFloat())
                state.overlayProperty.setValue(computeBackgroundState(size, centerPoint))
            }
        }

    /**
     * Returns the overlay model's x and y as a new PointF on each read; aodTranslation, aodScale's
     * setter and ScenePropertyReference id 1 all read it.
     */
    val secondSize: PointF
        get() {
            val background = state.overlayProperty.getModel() as BackgroundState
            return PointF(background.x, background.y)
        }

    var bitmapA: Bitmap?
        get() {
            val pair = state.contentProperty.getModel() as BitmapPair
            return pair.bitmapA
        }
        set(bitmap) {
            val liveData = state.contentProperty
            val pair = liveData.getModel() as BitmapPair
            pair.bitmapA = bitmap
            liveData.value = liveData.value
            // Same as bitmapB, but bitmap A drives the first background.
            if (bitmap != null) {
                val size = sizeProvider.get() as Size
                val centerPoint = PointF(bitmap.width.toFloat(), bitmap.height.toFloat())
                state.backgroundProperty.setValue(computeBackgroundState(size, centerPoint))
            }
        }

    val firstSize: PointF
        get() {
            val background = state.backgroundProperty.getModel() as BackgroundState
            return PointF(background.x, background.y)
        }

    fun getColor(): Int {
        return Color.rgb(
            this.getCoeffB(),
            this.getCoeffC(),
            (state.bitmapProperty.getModel() as FloatArrayValue).values[3]
        )
    }

    fun getProgress(): Float {
        val value = state.primaryProperty.value
        // An unset value reads as progress 0.
        val progress = value as Float?
        return progress ?: 0.0f
    }

    var sceneId: Int
        get() {
            val value = state.secondaryProperty.value
            // An unset id reads as -1.
            val id = value as Int?
            return id ?: -1
        }
        set(id) {
            val current = state.secondaryProperty.value
            val currentInt = current as Int?
            // A changed scene resets the coefficients to that scene's defaults.
            if (currentInt == null || currentInt != id) {
                val scene = SceneProperty.fromId(id)
                // An id with no SceneProperty is still stored but keeps the previous factors, and
                // setting the current id again keeps any factors the user has changed.
                if (scene != null) {
                    val key = scene.toId()
                    // The defaults are indexed by scene.toId(). The new array replaces the factors
                    // before the id is stored, so the listeners run by the id change already see
                    // the new factors.
                    state.bitmapProperty.setValue(FloatArrayValue(floatArrayOf(
                        SceneDefaults.defaultStrengths[key],
                        SceneDefaults.defaultSpeeds[key],
                        SceneDefaults.defaultAmounts[key],
                        SceneDefaults.defaultScales[key]
                    )))
                }
            }
            state.secondaryProperty.setValue(id)
        }

    var coeffA: Float
        get() = (state.bitmapProperty.getModel() as FloatArrayValue).values[0]
        set(value) {
            val liveData = state.bitmapProperty
            val factors = liveData.getModel() as FloatArrayValue
            // In-place edit; setting the same value again must follow for observers to see it.
            factors.values[0] = value
            liveData.value = liveData.value
        }

    fun getCoeffB(): Float {
        return (state.bitmapProperty.getModel() as FloatArrayValue).values[1]
    }

    fun getCoeffC(): Float {
        return (state.bitmapProperty.getModel() as FloatArrayValue).values[2]
    }

    val isMaskActive: Boolean
        get() = (state.maskProperty.getModel() as MaskDataModel).maskEnabled >= 0.5f

    val maskOffset: PointF
        get() {
            val maskData = state.maskProperty.getModel() as MaskDataModel
            return PointF(maskData.maskPositionX, maskData.maskPositionY)
        }

    /**
     * MaskPropertyReference.get returns this value, converted from the stored float type by
     * MASK.fromFloat.
     */
    val mask: TransitionScene.MASK
        get() = TransitionScene.MASK.fromFloat((state.maskProperty.getModel() as MaskDataModel).maskType)



    /**
     * The value is stored without clamping: durationMs applies its floors when it reads the value,
     * and buildLayerConfig passes it on unchanged.
     */
    fun setProgress(amount: Float) {
        state.primaryProperty.setValue(amount)
    }



    /**
     * Uses the same in-place pattern as coeffA, for slot 1, which is also factor2 and the red
     * channel of crtColor.
     */
    fun setCoeffB(value: Float) {
        val liveData = state.bitmapProperty
        val factors = liveData.getModel() as FloatArrayValue
        factors.values[1] = value
        liveData.value = liveData.value
    }

    fun setCoeffC(value: Float) {
        val liveData = state.bitmapProperty
        val factors = liveData.getModel() as FloatArrayValue
        factors.values[2] = value
        liveData.value = liveData.value
    }

    companion object {
        /**
         * Background transform that covers a viewport of the given size with an image of
         * imageSize, centred. In the transition shaders a texture coordinate is
         * ((uv.x * k, uv.y) - translation) / scale with k = viewport ratio / image ratio, so the
         * image covers the viewport for scale = max(1, k), and is centred by translation
         * ((k - scale) / 2, (1 - scale) / 2). Example: a square image on a 1080x2400 viewport
         * gives scale 1 and translation (-0.275, 0).
         */
        @JvmStatic
        fun computeBackgroundState(size: Size, imageSize: PointF): BackgroundState {
            // Example for a tall image, 1080x4800 on a 1080x2400 viewport: k = 0.45 / 0.225 = 2,
            // so the scale is 2 and the translation is (0, -0.5). Any image wider in ratio than
            // the viewport gives k below 1, and the scale stays 1.
            val k = (size.width.toFloat() / size.height) / (imageSize.x / imageSize.y)
            val scale = maxOf(1f, k)
            return BackgroundState(scale, (k - scale) / 2f, (1f - scale) / 2f)
        }
    }
}
