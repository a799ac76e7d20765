package app.transition.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.util.Log
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.bridge.TaggedAdapter
import app.feedback.RenderHolder
import app.model.LayerState
import app.scene2.BackgroundState
import app.scene2.BitmapPair
import app.scene2.FloatArrayValue
import app.scene2.MaskDataModel
import app.scene2.SceneState
import app.settings.panel.PreviewSuspendAction
import app.ui.seekbar.MathUtil
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import engine.scene.SceneDefaults
import events.TransitionEventHandler
import layout.LayoutUtils
import wallpaper2.ConditionSupplier

class TransitionViewModel(val sizeProvider: ConditionSupplier) {
    var state: SceneState
    val liveData: MutableLiveData<Any>
    val listeners: ArrayList<Any?>
    val eventHandler: TransitionEventHandler
    val pipeline: RenderHolder
    var currentIndex: Int
    var captureThumbnail: PreviewSuspendAction? = null
    var captureSymbolThumbnail: PreviewSuspendAction? = null
    var transitionHelper: TaggedAdapter? = null
    var uri: Uri

    init {
        // The cast fails unless sizeProvider returns a Size.
        this.state = SceneState(sizeProvider.get() as Size)
        this.liveData = MutableLiveData()
        this.listeners = ArrayList()
        this.eventHandler = TransitionEventHandler(this)
        this.pipeline = RenderHolder(4, this)
        this.currentIndex = 0
        this.uri = Uri.parse("")
    }

    fun buildLayerConfig(context: Context, resolution: Size, applyEffects: Boolean): LayerState? {
        val startMs = System.currentTimeMillis()
        val s = state
        val mask = s.mask
        val bitmaps = s.bitmaps
        val maskData = mask.getModel() as MaskDataModel
        val maskType = maskData.maskType
        val offsetX = maskData.maskPositionX
        val offsetY = maskData.maskPositionY
        val radius = maskData.maskRadius
        val smoothness = maskData.maskSmoothness
        // Written to float slot 7 as 1 or 0.
        val maskState = if (applyEffects) 1.0f else 0.0f
        val firstBgBg = s.firstBackground
        val firstBgData = firstBgBg.getModel() as BackgroundState
        val firstAmount = firstBgData.amount
        val firstX = firstSize.x
        val firstY = firstSize.y
        val secondBgBg = s.secondBackground
        val secondBgData = secondBgBg.getModel() as BackgroundState
        val secondAmount = secondBgData.amount
        val secondX = secondSize.x
        val secondY = secondSize.y
        val sceneId = sceneId
        val scene = SceneProperty.fromId(sceneId)
        // Returns null when SceneProperty.fromId has no scene for the stored id; nothing is built.
        if (scene == null) return null

        val layerType = scene.layerType
        val change = getProgress()

        val coeffs = s.bitmapProperty.getModel() as FloatArrayValue
        val b1 = bitmaps.getModel() as BitmapPair
        val uriA = b1.bitmapB?.let { ImageLoader.bitmapToBase64(it) } ?: ""

        val b2 = bitmaps.getModel() as BitmapPair
        val uriB = b2.bitmapA?.let { ImageLoader.bitmapToBase64(it) } ?: ""

        val config = LayerState(context, 0)
        config.mediaType = layerType
        val wrf = config.wrfValues
        wrf[2] = 3
        wrf[0] = resolution.width
        wrf[1] = resolution.height

        // Float slots: 1 progress, 2 to 7 mask, 20 to 25 the two backgrounds' amount, x and y.
        val fv = config.floatValues
        fv[2] = maskType.toFloat()
        fv[3] = offsetX
        fv[4] = offsetY
        fv[5] = radius
        fv[6] = smoothness
        fv[7] = maskState

        val fv2 = config.floatValues
        fv2[20] = firstAmount
        fv2[21] = firstX
        fv2[22] = firstY
        fv2[23] = secondAmount
        fv2[24] = secondX
        fv2[25] = secondY

        // stringValues[0] holds bitmapB and [5] holds bitmapA as Base64; a null bitmap leaves its
        // slot empty.
        config.stringValues[0] = uriA
        config.stringValues[5] = uriB
        config.floatValues[1] = change

        val propForLayer = SceneProperty.fromLayerType(layerType)
        if (propForLayer != null) {
            val list = propForLayer.getAscendingOrderedListOfFactor()
            if (list != null) {
                // Each listed slot takes the coefficient at the factor's position in the list.
                list.forEachIndexed { index, item ->
                    val idx = item as Int
                    // Example: factor list [9, 12] puts values[0] in floatValues[9] and values[1]
                    // in floatValues[12]; coeffs.values needs at least as many entries as the
                    // list.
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
            // Layer type is the scene id plus 7, so an unset id of -1 gives 6.
            val layerType = sceneId + 7
            val s = getProgress()
            if (SceneProperty.fromLayerType(layerType) == SceneProperty.DUMMY) {
                return 1L
            }
            if (SceneProperty.fromLayerType(layerType) == SceneProperty.FLUID) {
                // Fluid: 3000 ms per unit of progress, at least 600; progress 0.1 gives 300, raised to
                // 600, and 1.0 gives 3000.
                val ms = (s * 3000L).toLong()
                return if (ms < 600L) 600L else ms
            }
            // Other layers: 1200 ms per unit, at least 200; progress 0.5 gives 600. The Long
            // conversion truncates.
            val ms = (s * 1200L).toLong()
            return if (ms < 200L) 200L else ms
        }

    var bitmapB: Bitmap?
        get() {
            val pair = state.bitmaps.getModel() as BitmapPair
            return pair.bitmapB
        }
        set(bitmap) {
            val h = state.bitmaps
            val pair = h.getModel() as BitmapPair
            pair.bitmapB = bitmap
            LayoutUtils.notifyChanged(h)
            // A non-null bitmap refits the second background to the viewport size and the bitmap's
            // dimensions; null clears only the bitmap.
            if (bitmap != null) {
                val size = sizeProvider.get() as Size
                val centerPoint = PointF(bitmap.width.toFloat(), bitmap.height.toFloat())
                state.secondBackground.setValue(MathUtil.computeBackgroundState(size, centerPoint))
            }
        }

    val secondSize: PointF
        get() {
            val s = state.secondBackground.getModel() as BackgroundState
            return PointF(s.x, s.y)
        }

    var bitmapA: Bitmap?
        get() {
            val pair = state.bitmaps.getModel() as BitmapPair
            return pair.bitmapA
        }
        set(bitmap) {
            val h = state.bitmaps
            val pair = h.getModel() as BitmapPair
            pair.bitmapA = bitmap
            LayoutUtils.notifyChanged(h)
            // Same as bitmapB, but bitmap A drives the first background.
            if (bitmap != null) {
                val size = sizeProvider.get() as Size
                val centerPoint = PointF(bitmap.width.toFloat(), bitmap.height.toFloat())
                state.firstBackground.setValue(MathUtil.computeBackgroundState(size, centerPoint))
            }
        }

    val firstSize: PointF
        get() {
            val s = state.firstBackground.getModel() as BackgroundState
            return PointF(s.x, s.y)
        }

    fun getColor(): Int {
        // Color.rgb with float components expects each in 0 to 1; coeffB, coeffC and slot 3 become
        // red, green and blue.
        return Color.rgb(
            this.getCoeffB(),
            this.getCoeffC(),
            (state.bitmapProperty.getModel() as FloatArrayValue).values[3]
        )
    }

    fun getProgress(): Float {
        val v = state.primaryProperty.value
        // An unset value reads as progress 0.
        val f = v as Float?
        return f ?: 0.0f
    }

    var sceneId: Int
        get() {
            val v = state.secondaryProperty.value
            // An unset id reads as -1.
            val i = v as Int?
            return i ?: -1
        }
        set(id) {
            val current = state.secondaryProperty.value
            val currentInt = current as Int?
            // A changed scene resets the coefficients to that scene's defaults.
            if (currentInt == null || currentInt != id) {
                val scene = SceneProperty.fromId(id)
                if (scene != null) {
                    val key = scene.ordinal
                    // Order matches the getters: values[0] to [2] are coeffA to coeffC and
                    // values[3] is the fourth slot.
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
            val h = state.bitmapProperty
            val f = h.getModel() as FloatArrayValue
            // In-place edit; notifyChanged must follow for observers to see it.
            f.values[0] = value
            LayoutUtils.notifyChanged(h)
        }

    fun getCoeffB(): Float {
        return (state.bitmapProperty.getModel() as FloatArrayValue).values[1]
    }

    fun getCoeffC(): Float {
        return (state.bitmapProperty.getModel() as FloatArrayValue).values[2]
    }

    // Stored as a float; 0.5 or more counts as active.
    val isMaskActive: Boolean
        get() = (state.mask.getModel() as MaskDataModel).maskEnabled >= 0.5f

    val maskOffset: PointF
        get() {
            val m = state.mask.getModel() as MaskDataModel
            return PointF(m.maskPositionX, m.maskPositionY)
        }

    val mask: TransitionScene.MASK
        get() = TransitionScene.MASK.fromFloat((state.mask.getModel() as MaskDataModel).maskType)



    fun setProgress(amount: Float) {
        state.primaryProperty.setValue(amount)
    }



    fun setCoeffB(value: Float) {
        val h = state.bitmapProperty
        val f = h.getModel() as FloatArrayValue
        f.values[1] = value
        LayoutUtils.notifyChanged(h)
    }

    fun setCoeffC(value: Float) {
        val h = state.bitmapProperty
        val f = h.getModel() as FloatArrayValue
        f.values[2] = value
        LayoutUtils.notifyChanged(h)
    }
}
