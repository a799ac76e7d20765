/*
 * Loads a saved project from path through a LayerManager and turns its first layer into a new
 * SceneState for the view model. The layer's floatValues, wrfValues and stringValues arrays are
 * read by fixed index into the scene properties, and the two bitmaps are loaded. The background
 * transforms are then either rebuilt or refitted, depending on the stored wallpaper size versus
 * the display size. Last, both states are reset, observers move from the old state to the new one,
 * the view model's state is swapped, and every listener is run.
 */
package app.wallpaper.loader

import android.content.Context
import android.graphics.PointF
import android.util.Size
import app.model.action.SettingsTask
import app.scene2.BitmapPair
import app.scene2.BackgroundState
import app.scene2.FloatArrayValue
import app.scene2.MaskDataModel
import app.scene2.MetaDataModel
import app.scene2.SceneState
import app.scene2.bitmapsProperty
import app.scene2.load
import app.scene2.metaProperty
import app.scene2.primaryBackground
import app.scene2.secondaryBackground
import app.settings.panel.LayerManager
import app.task.BaseSettingsTask
import app.transition.viewmodel.TransitionViewModel
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Reads a project's persisted description out of the on-disk project
 * directory ([path]) and writes the resulting property values into a
 * fresh [SceneState], transferring all property observers from the
 * existing scene state so the new state is wired to the same downstream
 * consumers.
 *
 * The project is loaded on an IO coroutine which this task joins before
 * the scene state is built.
 */
class TransitionDataLoader(
    private val context: Context,
    private val path: String,
    private val keepAspect: Boolean,
    private val parentContinuation: SettingsTask,
    delegate: SettingsTask,
) : BaseSettingsTask(delegate) {

    override suspend fun execute(viewModel: TransitionViewModel) {
        // A load failure is only logged here and does not leave execute; it shows up as an empty
        // layer manager at getLayer(0).
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            WallpaperUtils.logErrorWithThrowable("TransitionDataModel", "loading $path failed", e)
        }
        val layerManager = LayerManager(context).apply {
            keepAspectRatio = keepAspect
            projectId = path
        }
        // launch starts the coroutine at once, so the start call that follows does nothing. join
        // waits for loadProject to finish and does not rethrow its failure.
        val job = CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
            layerManager.loadProject(parentContinuation)
        }
        job.start()
        job.join()
        // If the project yielded no layer, nothing is changed and the old state stays in place.
        val layer = layerManager.getLayer(0) ?: return
        val displaySize = viewModel.sizeProvider.get() as Size
        val sceneState = SceneState(displaySize)
        // When the layer type has no matching SceneProperty, the secondary property is set to
        // null.
        val propertyIdOfScene = SceneProperty.fromLayerType(layer.type)?.toId()
        // data[0] value is not used.
        sceneState.secondaryProperty.setValue(propertyIdOfScene)
        sceneState.primaryProperty.setValue(layer.floatValues[1])
        // floatValues 2 to 7 feed the mask; index 7 goes second, before 3 to 6.
        sceneState.maskProperty.setValue(
            MaskDataModel(
                layer.floatValues[2],
                layer.floatValues[7],
                layer.floatValues[3],
                layer.floatValues[4],
                layer.floatValues[5],
                layer.floatValues[6],
            )
        )
        // Indices 20 to 22 and 23 to 25 hold the two stored background transforms. They may be
        // replaced below.
        sceneState.primaryBackground.setValue(
            BackgroundState(
                layer.floatValues[20],
                layer.floatValues[21],
                layer.floatValues[22],
            )
        )
        sceneState.secondaryBackground.setValue(
            BackgroundState(
                layer.floatValues[23],
                layer.floatValues[24],
                layer.floatValues[25],
            )
        )
        sceneState.bitmapProperty.setValue(
            FloatArrayValue(
                floatArrayOf(
                    layer.floatValues[10],
                    layer.floatValues[11],
                    layer.floatValues[12],
                    layer.floatValues[13]
                )
            )
        )
        // wrfValues holds the width at index 0 and the height at index 1. Index 2 is passed first,
        // and is read back below as wrfVersion.
        val metaValue = MetaDataModel(
            layer.wrfValues[2].toInt(),
            layer.wrfValues[0].toInt(),
            layer.wrfValues[1].toInt(),
        )
        sceneState.metaProperty.setValue(metaValue)
        sceneState.bitmapsProperty.setValue(
            BitmapPair(null, null).apply {
                // runBlocking holds this thread until both bitmaps, named by stringValues 5 and 0,
                // are loaded. This means the pair is filled before it is stored.
                runBlocking {
                    this@apply.load(
                        layer.stringValues[5],
                        layer.stringValues[0]
                    )
                }
            }
        )
        with(sceneState) {
            val dimension = Size(
                (metaProperty.getModel() as MetaDataModel).width,
                (metaProperty.getModel() as MetaDataModel).height
            )
            // A zero width or height means the project has no usable size. Each background is
            // recomputed from its bitmap's size, or falls back to BackgroundState() when that
            // bitmap is null.
            if (dimension.width == 0 || dimension.height == 0) {
                WallpaperUtils.logInfo(
                    "TransitionDataModel",
                    "no metadata detected. setting image transforms as default"
                )
                primaryBackground.setValue(
                    (bitmapsProperty.getModel() as BitmapPair).first?.let { TransitionViewModel.computeBackgroundState(displaySize, PointF(it.width.toFloat(), it.height.toFloat())) } ?: BackgroundState()
                )
                secondaryBackground.setValue(
                    (bitmapsProperty.getModel() as BitmapPair).second?.let { TransitionViewModel.computeBackgroundState(displaySize, PointF(it.width.toFloat(), it.height.toFloat())) } ?: BackgroundState()
                )
            } else if (displaySize != dimension) {
                // This branch runs only for a nonzero size that differs from the display, e.g.
                // stored 1440x3040 on a 1080x2340 display. Each present bitmap's stored transform
                // is refitted by applyMask with the wrf version. When the sizes match, the stored
                // transforms are kept.
                WallpaperUtils.logInfo("TransitionDataModel",
                    "Screen resolution is not compatible with this wallpaper. find and set best transform. " +
                            "(dpySize=$displaySize, wallpaperSize=$dimension)"
                )
                (bitmapsProperty.getModel() as BitmapPair).first?.let { first ->
                    primaryBackground.setValue(
                        BackgroundState(
                            SceneState.applyMask(
                                first,
                                displaySize,
                                dimension,
                                primaryBackground.getModel() as BackgroundState,
                                (metaProperty.getModel() as MetaDataModel).wrfVersion
                            )
                        )
                    )
                }
                (bitmapsProperty.getModel() as BitmapPair).second?.let { second ->
                    secondaryBackground.setValue(
                        BackgroundState(
                            SceneState.applyMask(
                                second,
                                displaySize,
                                dimension,
                                secondaryBackground.getModel() as BackgroundState,
                                (metaProperty.getModel() as MetaDataModel).wrfVersion
                            )
                        )
                    )
                }
            }
        }
        sceneState.resetState()
        val old = viewModel.state
        // The old state is reset before its observers are moved. The transfers are done before the
        // swap, so observers are attached when the view model starts exposing the new state.
        old.resetState()
        old.primaryProperty.transferObserversTo(sceneState.primaryProperty)
        old.secondaryProperty.transferObserversTo(sceneState.secondaryProperty)
        old.bitmapProperty.transferObserversTo(sceneState.bitmapProperty)
        old.bitmapsProperty.transferObserversTo(sceneState.bitmapsProperty)
        old.maskProperty.transferObserversTo(sceneState.maskProperty)
        old.primaryBackground.transferObserversTo(sceneState.primaryBackground)
        old.secondaryBackground.transferObserversTo(sceneState.secondaryBackground)
        viewModel.state = sceneState

        // Each listener must be a Runnable; any other type throws ClassCastException and stops the
        // remaining listeners.
        for (listener in viewModel.listeners) {
            (listener as Runnable).run()
        }
        return
    }
}
