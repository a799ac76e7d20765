/*
 * Manages the crop editors stacked in the preview. Each editable layer (wallpaper, image, GIF,
 * video) owns a CropImageView inside cropRoot, and apply keeps those views in step with layer
 * actions by loading scaled bitmaps, crop rects, rotation and alpha into them. selectedIndex marks
 * the one layer whose view is crop-enabled. On each focus change, saveCurrentState writes the
 * outgoing layer's crop rect and rotation back to its LayerState before the selection moves, and
 * the new view's projection is mirrored into projectionLayout. hideCropView saves, clears the
 * selection and hides the container, and every save also posts an update message to the render
 * container's handler.
 */
package app.layer2

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.animation.PathInterpolator
import androidx.core.graphics.scale
import app.R
import app.crop.CropEventListener
import app.dradalia.AnimationUpdateHandler
import app.model.LayerContainer
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import app.ui.listeners.AnimatorStateListener
import app.util2.DisplayUtils
import com.samsung.android.wonderland.wallpaper.settings.crop.CropImageView
import kotlin.math.max
import kotlin.math.min

class CropPanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {

    val cropRoot: FrameLayout =
        layerManager.previewRootLayout.findViewById(R.id.crop_image_view_container)

    val projectionLayout: FrameLayout =
        layerManager.previewRootLayout.findViewById(R.id.crop_projection_view_container)

    /**
     * Float animator from 0 to 0.3 over 400 ms, whose updates and state changes go to handlers
     * constructed with this panel.
     */
    val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 0.3f).apply {
        duration = 400L
        interpolator = PathInterpolator(0.42f, 0.02f, 0.34f, 1.05f)
        addUpdateListener(AnimationUpdateHandler(4, this@CropPanel, this))
        addListener(AnimatorStateListener(2, this@CropPanel))
    }

    /**
     * Crop view of the selected layer, the only one with this panel attached as crop event
     * listener.
     */
    var cropView: CropImageView? = null

    /**
     * Position of the selected layer in layerManager.layers, or -1 for none. Focus handling
     * compares it with layer.id, so ids are treated as list positions.
     */
    var selectedIndex = -1

    override val panelView: View get() = cropRoot

    override fun bind() {}

    override fun apply(action: ActionType, layer: LayerState?) {
        when (action) {
            // A mode change rebuilds only when the manager is not idle, while layer creation and
            // undo/redo always rebuild.
            ActionType.MODE_CHANGED -> if (!layerManager.isIdle) rebuildViews()
            // An undo or redo puts back layers with other bitmaps, alpha and order.
            ActionType.LAYER_CREATED, ActionType.UNDO_REDO_CHANGED -> rebuildViews()

            ActionType.LAYER_ADDED -> {
                // A layer whose bitmap cannot be loaded gets no crop view. Media types outside the
                // four handled here return before any bitmap is applied.
                if (layer == null || layer.getOrLoadBitmap() == null) return
                when (layer.mediaType) {
                    // Wallpaper layers get a CENTER_CROP, non-rotatable view. Other media get the
                    // rotatable CENTER_INSIDE variant that can shrink to 0.1.
                    MEDIA_TYPE_WALLPAPER -> layer.cropView = createCropView(true)
                    MEDIA_TYPE_IMAGE, MEDIA_TYPE_GIF, MEDIA_TYPE_VIDEO -> layer.cropView = createCropView(false)
                    else -> return
                }
                applyImageBitmap(layer)
                if (!layerManager.isIdle) {
                    // Outside idle mode the new layer is announced as focused.
                    layerManager.notifyLayerChanged(ActionType.LAYER_FOCUSED, layer)
                }
            }

            ActionType.LAYER_FOCUSED,
            ActionType.LAYER_FOCUS_RESTORED,
            ActionType.LAYER_FOCUS_UPDATED -> {
                val targetIndex = layer?.id
                // A null layer falls through to the last branch, where isEditableType(null) is
                // false and the crop view is hidden.
                if (targetIndex == -1) {
                    hideCropView()
                } else if (targetIndex == selectedIndex) {
                    // Re-focusing the selected layer saves its state and broadcasts NONE instead
                    // of reselecting.
                    saveCurrentState()
                    layerManager.notifyLayerChanged(ActionType.NONE)
                } else {
                    if(isEditableType(layer)) {
                        // Saving first writes the outgoing layer's crop rect and rotation while
                        // selectedIndex still points at it.
                        saveCurrentState()
                            applyImageBitmap(layer)

                        // Evaluated before selectedIndex is overwritten, so the container is only
                        // shown when nothing was selected before.
                        val needsShow = selectedIndex == -1
                        selectedIndex = layer?.id ?: -1

                        // The listener moves from the old crop view to the new one, so only the
                        // selected view reports crop events.
                        cropView?.setCropEventListener(null)
                        cropView = layer?.cropView

                        cropView?.setCropEventListener(CropEventListener(22, this))

                        projectionLayout.apply {
                            removeAllViews()
                            cropView?.let { addView(it.getProjectionView()) }
                            visibility = View.VISIBLE
                            // The projection copy starts transparent at the crop view's scale.
                            alpha = 0f
                            scaleX = cropView?.scaleX ?: 1f
                            scaleY = cropView?.scaleY ?: 1f
                        }

                        updateSelection()
                        if (needsShow) show(cropRoot)
                    }else hideCropView()
                }
            }

            ActionType.NONE,
            ActionType.EDIT_DONE,
            ActionType.EDIT_CANCELLED,
            ActionType.EDIT_RESET,
            ActionType.REQUEST_CHANGE_BACKGROUND_TYPE -> hideCropView()
            ActionType.STRUCTURE_REBUILD-> hideCropView()

            ActionType.LAYER_REMOVED -> {
                layer?.let {
                    if (isEditableType(layer)) cropRoot.removeView(it.cropView)
                    // Removing a layer below the selection shifts later positions down, so the
                    // index follows the same layer: with 3 selected, removing 1 gives 2.
                    if (it.id == selectedIndex) hideCropView()
                    else if (it.id < selectedIndex) selectedIndex--
                }
            }

            ActionType.BULK_LAYER_UPDATE -> {
                // Re-adds the existing crop views in list order without reloading bitmaps, unlike
                // rebuildViews.
                cropRoot.removeAllViews()
                for(l in layerManager.layers){
                    if (isEditableType(l)){
                        l.cropView?.let { cropRoot.addView(it) }
                    }
                }
            }

            ActionType.LAYER_UPDATED->{
                if (isEditableType(layer)){
                    applyImageBitmap(layer)
                }
            }

            ActionType.LAYER_ALPHA_CHANGED_FEEDBACK -> {
                if (selectedIndex != -1) hideCropView()
            }

            else -> {}
        }
    }

    /**
     * saveCurrentState runs before selectedIndex is reset, because it returns immediately on -1.
     */
    fun hideCropView() {
        projectionLayout.apply {
            alpha = 0f
            visibility = View.INVISIBLE
            removeAllViews()
        }

        saveCurrentState()

        cropView?.setCropEventListener(null)

        selectedIndex = -1
        updateSelection()
        hide(cropRoot)
    }

    /**
     * Reloads every layer's bitmap and sets each view's enabled flag to flag, while crop mode is
     * switched off for all of them.
     */
    fun setAllCropEnabled(flag:Boolean){
        for(c in layerManager.layers){
            applyImageBitmap(c)
            c.cropView?.setCropEnabled(false)
            c.cropView?.setEnabled(flag)
        }
    }

    fun createCropView(flag:Boolean): CropImageView {
        return CropImageView(layerManager.context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            if (flag){
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            else{
                minScale = 0.1f
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            setClipToOutline(false)
            setCropEnabled(false)
            setRotatable(!flag)
            // Added to cropRoot first because addView assigns default FrameLayout.LayoutParams.
            // The cast below relies on that before widening them to MATCH_PARENT.
            cropRoot.addView(this)
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            params.height = FrameLayout.LayoutParams.MATCH_PARENT
            requestLayout()
        }
    }

    fun rebuildViews() {
        // Removing and re-adding in list order makes cropRoot's child order follow the layer
        // order.
        cropRoot.removeAllViews()
        for (layer in layerManager.layers){
            if (isEditableType(layer)){
                layer.cropView?.let { cropRoot.addView(it) }
                applyImageBitmap(layer)
            }
        }
    }

    fun applyImageBitmap(layer: LayerState?) {
        if (layer != null){
            val sourceBitmap: Bitmap? = layer.getOrLoadBitmap()
            val tv = TypedValue()
            // crop_image_scale is read as a float resource and applied to image, GIF and video
            // bitmaps.
            layerManager.context.resources.getValue(R.dimen.crop_image_scale, tv, true)
            val cropScale = tv.float
            val sourceBound: RectF?
            var scale = 1f
            val workingBitmap: Bitmap?
            when (layer.mediaType) {
                MEDIA_TYPE_IMAGE, MEDIA_TYPE_GIF, MEDIA_TYPE_VIDEO -> {
                    sourceBound = layer.cropRect
                    if (sourceBitmap == null) {
                        // Without a bitmap a 1x1 placeholder is shown and the view scale stays 1.
                        workingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                    } else {
                        // View scale keeps the stored layer size relative to the display while the bitmap itself is shrunk
                        val size = DisplayUtils.getDisplaySize(layerManager.context)
                        // A stored display dimension of 1 counts as unknown and gives a factor of
                        // 1.
                        val scaleForWidth =
                            if (layer.displayWidth == 1) 1f else size.width.toFloat() / layer.displayWidth
                        val scaleForHeight =
                            if (layer.displayHeight == 1) 1f else size.height.toFloat() / layer.displayHeight
                        val displayScale = max(scaleForWidth, scaleForHeight)
                        val factorA = layer.getOrLoadBitmap()?.let {
                            val factorX = layer.displayWidth.toFloat() / it.width
                            val factorY = layer.displayHeight.toFloat() / it.height
                            val factor = min(factorX, factorY)
                            if (factor > 1f) 1f else factor
                        } ?: 1f
                        var factorB = 1f
                        layer.getOrLoadBitmap()?.let { bitmap ->
                            val displaySize = DisplayUtils.getDisplaySize(layerManager.context)
                            val ratio = SizeF(displaySize.width.toFloat() / bitmap.width, displaySize.height.toFloat() / bitmap.height)
                            val factor = min(ratio.width, ratio.height)
                            if (!(factor > 1f)) factorB = factor
                        }
                        // Example with display 1080x2340, stored layer size 1080x2340 and bitmap
                        // 2160x4680: displayScale is 1, factorA is min(0.5, 0.5) = 0.5, factorB is
                        // 0.5, so scale is 1. factorA is capped at 1, and factorB only applies
                        // when the bitmap is larger than the display.
                        scale = factorA / factorB * displayScale
                        // The bitmap is resized by cropScale, with each side at least 1 pixel.
                        val newWidth = max((sourceBitmap.width * cropScale).toInt(), 1)
                        val newHeight = max((sourceBitmap.height * cropScale).toInt(), 1)
                        workingBitmap = sourceBitmap.scale(newWidth, newHeight, true)
                    }
                }
                MEDIA_TYPE_WALLPAPER -> {
                    workingBitmap = layer.getOrLoadBitmap()
                    val size = DisplayUtils.getDisplaySize(layerManager.context)
                    // Wallpaper bitmaps are used unscaled. The stored crop rect is reused only
                    // when it was saved at the current display size; otherwise the view gets null
                    // bounds.
                    sourceBound = if (size.width == layer.displayWidth && size.height == layer.displayHeight) {
                        layer.cropRect
                    } else {
                        null
                    }
                }
                else -> return
            }
            if (workingBitmap != null) {
                layer.cropView?.let {
                    val drawable = it.drawable
                    // When the new bitmap's size differs from the drawable already shown, the
                    // stored rotation, which is kept in layer.alpha, is reset to 0.
                    if (drawable != null && (workingBitmap.width != drawable.intrinsicWidth || workingBitmap.height != drawable.intrinsicHeight)) {
                        layer.alpha = 0f
                    }
                }
            }
            layer.cropView?.setImageBitmap(workingBitmap, sourceBound)
            // layer.alpha carries the rotation angle and globalAlpha the view opacity.
            // saveCurrentState writes imageRotation back into alpha.
            layer.cropView?.setImageRotation(layer.alpha)
            layer.cropView?.setScaleX(scale)
            layer.cropView?.setScaleY(scale)
            layer.cropView?.setAlpha(layer.globalAlpha)
        }
    }

    fun saveCurrentState(){
        // Nothing is saved when there is no selection or the position is past the end of the list.
        if (selectedIndex == -1) return
        if (selectedIndex < layerManager.layers.size) {
            val layer = layerManager.layers[selectedIndex]

            layer.cropRect = layer.cropView?.drawableBounds
            // For wallpaper the current display size is stored too, so the next applyImageBitmap
            // accepts this crop rect.
            if(layer.mediaType == MEDIA_TYPE_WALLPAPER){
                DisplayUtils.getDisplaySize(layerManager.context).let {
                    layer.displayWidth = it.width
                    layer.setDisplayHeight(it.height)
                }
            }
            layer.alpha = layer.cropView?.imageRotation ?: 0f

            val renderHolder = layerManager.renderHolder
            if(renderHolder != null){
                val container = renderHolder.container as LayerContainer
                container.updateHandler.run {
                    // Posts message 4 to the container's handler after 10 ms, with the selected
                    // position as arg1.
                    sendMessageDelayed(obtainMessage(4, selectedIndex, 0),10)
                }
            }
        }
    }

    fun updateSelection() {
        layerManager.layers.forEachIndexed { index, layer ->
            val isSelected = index == selectedIndex
            // Only the selected view has crop and touch enabled; with -1 all are disabled.
            layer.cropView?.setCropEnabled(isSelected)
            layer.cropView?.setEnabled(isSelected)
        }
    }

    companion object {
        private const val MEDIA_TYPE_VIDEO = 6
        private const val MEDIA_TYPE_GIF = 5
        private const val MEDIA_TYPE_IMAGE = 2
        private const val MEDIA_TYPE_WALLPAPER = 1

        @JvmStatic
        fun isEditableType(layer: LayerState?): Boolean = when (layer?.mediaType) {
                MEDIA_TYPE_VIDEO -> true
                MEDIA_TYPE_IMAGE -> true
                MEDIA_TYPE_GIF -> true
                MEDIA_TYPE_WALLPAPER -> true
                else -> false
            }
    }
}
