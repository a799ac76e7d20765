/*
 * Keeps the live layer list in step with the LayerStates of the preset manager and forwards
 * lifecycle and sensor calls to every layer. reset clears everything, loads configs if they are
 * needed, calls addLayer for each index in order, and then runs refreshConfig, which reapplies the
 * depth setting and starts or stops the sensor. Indexed events arriving through onQueuedEvent
 * rebuild or drop single layers. All access to layers locks on the list itself; cleared layers
 * move to recycledLayers and are released in recycle. The animator calls requestAnimate on each
 * tick.
 */
package app.model

import android.graphics.Rect
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.opengl.Matrix
import android.os.Looper
import app.feedback.RenderHolder
import matrix.MatrixSet
import app.sensor.ContainerInputHandler
import app.settings.panel.LayerManager
import app.surface.ContainerState
import app.ui.common.WorkerHandle
import app.ui.dialog.UiTask
import app.ui.listeners.LayerHandler
import app.util2.DisplayUtils
import app.util2.PreferencesHelper
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperUtils

class LayerContainer(mCommonData: ContainerState) {
    /**
     * clear points currentBuffers at defaultBuffers, and recycle clears the top and bottom layers
     * of currentBuffers.
     */
    var defaultBuffers: DimOverlay? = null
    var currentBuffers: DimOverlay? = null

    /**
     * Runs requestAnimate; startAnimation starts it and stopAnimation releases it.
     */
    private val animator: WorkerHandle
    private val config: LayerManager?
    val layers: ArrayList<BaseLayer?>
    private val mainHandler: ThreadHandler
    private val recycledLayers: ArrayList<BaseLayer?>
    val updateHandler: LayerHandler
    val depthUpdater: RenderHolder
    /**
     * Index of the last mediaType 1 layer that was activated; mediaType 3 layers receive its
     * exported state.
     */
    private var activeIndex = 0
    var lastIndex = 0
    val commonData: ContainerState
    var lastTime: Long

    /**
     * Cached useBackgroundDepthEffect. createLayer uses it to pick the depth variant, and
     * refreshConfig compares it against the config to detect a change.
     */
    private var depthEnabled = false

    /** The handler LayerManager posts layer changes to (messages 1 added, 2 removed, 4 updated). */
    val handler: LayerHandler
        get() = updateHandler

    init {
        commonData = mCommonData
        mainHandler = ThreadHandler(Looper.getMainLooper())
        updateHandler = LayerHandler(this, Looper.getMainLooper(), 8)
        config = mCommonData.presetManager
        lastTime = -1L
        animator = WorkerHandle(15L) { requestAnimate() }
        layers = ArrayList()
        recycledLayers = ArrayList()
        val param = 14
        depthUpdater = RenderHolder(param, this)
        config?.renderHolder = depthUpdater
        depthEnabled = config?.useBackgroundDepthEffect ?: false
        Matrix.setIdentityM(
            MatrixSet(mCommonData.width, mCommonData.height).matrix,
            0
        )
        // Construction ends with a full reset, so the layers are built before the constructor
        // returns.
        reset()
    }

    /**
     * Replaces the layer at i. The old one is removed and released, then the new one is inserted
     * and activated. With 3 layers, addLayer(3) appends; addLayer(5) inserts nothing. removeLayer
     * and activateLayer take the same lock again, which the reentrant monitor allows.
     */
    private fun addLayer(i: Int) {
        commonData.logInMode("LayerContainer", "addLayer idx=$i")
        val appDataManager = config ?: return
        if (i >= appDataManager.layers.size) {
            return
        }
        val layerState = appDataManager.layers[i] as LayerState
        synchronized(layers) {
            removeLayer(i)
            if (i <= layers.size) {
                layers.add(i, createLayer(commonData, layerState))
            }
            activateLayer(i)
        }
    }

    /**
     * Layers are moved out under the lock but released afterwards in recycle, outside it.
     */
    fun clear() {
        commonData.logInMode("LayerContainer", "clear")
        stopAnimation()
        synchronized(layers) {
            recycledLayers.addAll(layers)
            layers.clear()
        }
        currentBuffers = defaultBuffers
        recycle()
    }

    /**
     * mediaType 1 gives the depth variant (a BaseLayer with third argument 0 and empty bounds)
     * only when a depth bitmap exists and depthEnabled is true, and an ImageLayer otherwise. Types
     * 2 and 6 give ImageLayer, 3 gives ParticleEffect, 5 gives VideoLayer, and anything else gives
     * BaseLayer with 1.
     */
    fun createLayer(containerState: ContainerState, layerState: LayerState): BaseLayer {
        val mediaType = layerState.mediaType
        val layer = when (mediaType) {
            1 -> {
                if (layerState.depthBitmap == null) {
                    WallpaperUtils.logInfo("LayerContainer", "generateLayer image background")
                    ImageLayer(containerState, layerState)
                } else {
                    if (!depthEnabled) {
                        WallpaperUtils.logInfo(
                            "LayerContainer",
                            "generateLayer image background"
                        )
                        ImageLayer(containerState, layerState)
                    } else {
                        WallpaperUtils.logInfo(
                            "LayerContainer",
                            "generateLayer depth background"
                        )
                        val depthLayer = BaseLayer(containerState, layerState, 0)
                        depthLayer.bounds = Rect()
                        DisplayUtils.getScreenSize(containerState).width
                        depthLayer
                    }
                }

            }

            2 -> {
                ImageLayer(containerState, layerState)
            }

            3 -> {
                ParticleEffect(containerState, layerState)
            }

            5 -> {
                VideoLayer(containerState, layerState)
            }

            6 -> {
                ImageLayer(containerState, layerState)
            }

            else -> {
                BaseLayer(containerState, layerState, 1)
            }
        }
        return layer
    }

    fun recycle() {
        for (layer in recycledLayers) {
            layer?.release()
        }
        recycledLayers.clear()
        currentBuffers?.topLayer?.clear()
        currentBuffers?.bottomLayer?.clear()
    }

    /**
     * Pauses every layer and puts lastIndex and lastTime back to the values init gives them.
     */
    fun resetPlayback() {
        synchronized(layers) {
            for (layer in layers) {
                layer?.onPause()
            }
        }
        lastIndex = 0
        lastTime = -1L
    }

    fun onSensorChanged(event: SensorEvent, x: Float, y: Float) {
        synchronized(layers) {
            for (layer in layers) {
                layer?.onSensorChanged(event, x, y)
            }
        }
    }

    /**
     * The UiTask is posted at most once per time the config sets ready, because the flag is
     * cleared first; layers are resumed on every tick.
     */
    fun requestAnimate() {
        config?.let { appDataManager ->
            if (appDataManager.ready) {
                appDataManager.ready = false
                mainHandler.post(UiTask(9, this))
            }
        }
        synchronized(layers) {
            for (layer in layers) {
                layer?.onResume()
            }
        }
    }

    /**
     * Later layers shift down one index. Example: removing index 1 of 3 moves the old index 2 to
     * 1. When the list ends up empty, the animator is stopped.
     */
    private fun removeLayer(i: Int) {
        synchronized(layers) {
            if (i < layers.size) {
                layers.removeAt(i)?.release()
            }
        }
        if (layers.size <= 0) {
            stopAnimation()
        }
    }

    /**
     * Resets the data-changed flag for the current mode (1 preview, 2 preset, otherwise the plain
     * key), then clears the layers. Outside preset mode it loads configs when needed, taking
     * currentScheme or else the default scheme chosen by isFirstLayerIcc. It then rebuilds every
     * layer from index 0 upward and creates new defaultBuffers.
     */
    fun reset() {
        commonData.logInMode("LayerContainer", "reset")
        val context = commonData.context
        when (commonData.mode) {
            1 -> {
                PreferencesHelper.putBoolean(context, "data_changed_preview", false)
            }
            2 -> {
                PreferencesHelper.putBoolean(context, "data_changed_preset", false)
            }
            else -> {
                PreferencesHelper.putBoolean(context, "data_changed", false)
            }
        }
        clear()
        commonData.logInMode("LayerContainer", "generateLayers")
        if (!commonData.isPresetMode()) {
            config?.let { appDataManager ->
                if (appDataManager.needsLoad) {
                    val targetScheme = appDataManager.currentScheme ?: run {
                        val isFirstLayerIcc = appDataManager.isFirstLayerIcc
                        WallpaperBackupHelper.getDefaultScheme(isFirstLayerIcc)
                    }
                    WallpaperUtils.logInfo(
                        "LayerContainer",
                        "generateLayers targetScheme: $targetScheme"
                    )
                    appDataManager.loadConfigs(targetScheme)
                }
            }
        }
        val appDataManager = config
        if (appDataManager != null) {
            val size = appDataManager.layers.size
            for (i in 0 until size) {
                addLayer(i)
            }
        }
        defaultBuffers = DimOverlay(commonData)
        refreshConfig()
    }

    /**
     * With no config this first branch runs on every call. Otherwise it runs only when the depth
     * setting differs from depthEnabled, and then posts message 1 for index 0 after 10 ms.
     */
    fun refreshConfig() {
        val manager = config
        if (manager == null || manager.useBackgroundDepthEffect != depthEnabled) {
            val useDepth = config?.useBackgroundDepthEffect ?: false
            depthEnabled = useDepth
            WallpaperUtils.logInfo("LayerContainer", "depth setting changed = $useDepth")
            with(depthUpdater.container as LayerContainer) {
                val handler = updateHandler
                val message = handler.obtainMessage(1, 0, 0)
                handler.sendMessageDelayed(message, 10L)
            }
        }
        // When visible, the controller is bound to this container. The sensor listener is
        // registered at SENSOR_DELAY_UI only when parallax is enabled and the handler is not yet
        // active, which avoids a second registration; otherwise, or when hidden, the controller
        // stops.
        if (commonData.visible) {
            with(commonData.controller) {
                layerContainer = this@LayerContainer
                val container = this.container as ContainerState
                val presetManager = container.presetManager
                if (presetManager != null) {
                    val layerStates = presetManager.layers
                    if (layerStates != null && !layerStates.isEmpty() && (layerStates[0] as LayerState?) != null) {
                        // Fails if the preset manager went away in the meantime
                        container.presetManager?.useBackgroundDepthEffect!!
                    }
                }
                val currentManager = container.presetManager
                if (currentManager != null && currentManager.parallaxEffectEnabled) {
                    with(inputHandler as ContainerInputHandler) {
                        if (!active) {
                            WallpaperUtils.logError("Wonderland", "Sensor resumed.")
                            active = true
                            val sensorService = sensorManager
                            if (sensorService != null) {
                                sensorService.registerListener(
                                    this,
                                    sensor,
                                    SensorManager.SENSOR_DELAY_UI
                                )
                            }
                        }
                    }
                } else {
                    stop()
                }
            }
        } else {
            commonData.controller.stop()
        }
        // Every layer's easing restarts from the default frame time.
        synchronized(layers) {
            for (layer in layers) {
                layer?.resetFrame()
            }
        }
    }

    /**
     * A layer change LayerManager posted, run on the GL thread: 0 (new data applied) rebuilds every
     * layer, 1 (added) and 4 (updated) rebuild the layer at index, 2 drops the layer that was at index.
     */
    fun onQueuedEvent(what: Int, index: Int, arg2: Int) {
        when (what) {
            0 -> reset()
            1, 4 -> addLayer(index)
            2 -> removeLayer(index)
        }
    }

    /**
     * Resumes every layer, as the animator tick does.
     */
    fun onResume() {
        synchronized(layers) {
            for (layer in layers) {
                layer?.onResume()
            }
        }
    }

    fun startAnimation() {
        commonData.logInMode("LayerContainer", "start animation")
        animator.start()
    }

    fun stopAnimation() {
        commonData.logInMode("LayerContainer", "stop animation")
        // activateLayer calls startAnimation whenever any layers remain, so a stop triggered by
        // removeLayer during addLayer is followed by a restart.
        animator.release()
    }

    /**
     * Each mediaType 3 layer takes the state exported by the active layer and lays itself out
     * again. Because this runs whenever a mediaType 1 layer activates, effect layers built before
     * it are updated too.
     */
    private fun updateActiveLayer() {
        if (config == null) {
            return
        }
        synchronized(layers) {
            layers.forEachIndexed { i, layer ->
                config?.let { appDataManager ->
                    val layerState = appDataManager.layers?.getOrNull(i) as LayerState?
                    if (layerState != null && layerState.mediaType == 3) {
                        val activeLayer = layers[activeIndex]
                        activeLayer?.exportState(layerState)
                        layer?.updateLayout()
                    }
                }
            }
        }
    }

    /**
     * Loads the bitmap and then links the layer: mediaType 1 becomes the active layer and
     * refreshes all mediaType 3 layers, while mediaType 3 copies from the active layer. Then it
     * resumes or pauses the layer to match visibility. The return inside let exits activateLayer
     * entirely, which skips startAnimation when config has too few states.
     */
    private fun activateLayer(index: Int) {
        synchronized(layers) {
            if (index < layers.size) {
                config?.let { appDataManager ->
                    if (index >= appDataManager.layers.size) {
                        return
                    }
                    val layerState = appDataManager.layers[index] as LayerState
                    synchronized(layers) {
                        val layer = layers[index]
                        if (layer != null) {
                            layer.loadBitmap()
                        }
                        val mediaType: Int
                        mediaType = layerState.mediaType
                        if (mediaType == 1) {
                            activeIndex = index
                            updateActiveLayer()
                        } else if (mediaType == 3) {
                            // getOrNull guards against activeIndex pointing past the current list.
                            val activeLayer: BaseLayer? = layers.getOrNull(activeIndex)
                            if (activeLayer != null) {
                                activeLayer.exportState(layerState)
                            }
                            val currentLayer: BaseLayer? = layers[index]
                            if (currentLayer != null) {
                                currentLayer.updateLayout()
                            }
                        }
                    }
                    if (commonData.visible) {
                        layers[index]?.onResume()
                    } else {
                        layers[index]?.onPause()
                    }
                }
            }
            if (layers.size > 0) {
                startAnimation()
            }
        }
    }


}
