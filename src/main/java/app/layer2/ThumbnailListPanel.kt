/*
 * Runs the layer thumbnail strip beside the preview: a reversed-layout RecyclerView fed by
 * LayerListAdapter, drag handling through ItemTouchHelper, and an add button enabled by layer
 * count. apply copies layer-manager actions into the adapter's items, and on a mode change slides
 * the strip in or out with a transition. bind sizes the strip's end margin and creates the
 * drawListener, which animateTransition attaches to the root view's tree observer. The handler,
 * built on DrawListenerRemover, detaches that listener when a message arrives. adjustTranslation
 * moves the preview sideways out of the strip's way and requests a blur redraw whenever the shift
 * changes.
 */
package app.layer2

import app.model.action.ActionType
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.provider.Settings
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.UnaryAdapter
import com.samsung.android.wonderland.wallpaper.R
import app.layers.LayerItem
import app.layers.LayerListAdapter
import app.layers.LayerTouchCallback
import app.model.LayerState
import app.settings.panel.LayerManager
import app.util2.DebouncedClickListener

class ThumbnailListPanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {

    private val adapter = LayerListAdapter(layerManager)
    val rootView: LinearLayout? = layerManager.rootLayout.findViewById(R.id.layer_root)
    private val recyclerView: RecyclerView = layerManager.rootLayout.findViewById(R.id.layer_view)
    private var addButton: ImageButton? = layerManager.rootLayout.findViewById(R.id.layer_add)
    private val windowManagerLazy = lazy { layerManager.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    var drawListener: DrawListener? = null
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so the panel must be created on
     * a thread that has one.
     */
    @JvmField
    val handler = Handler(DrawListenerRemover(this))

    init {
        recyclerView.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.setAdapter(adapter)
            LinearLayoutManager(recyclerView.context).let {
                // Reverse layout puts position 0 at the bottom, so the highest index, where
                // LAYER_ADDED scrolls, sits at the top.
                it.setReverseLayout(true)
                recyclerView.setLayoutManager(it)
            }
            ItemTouchHelper(LayerTouchCallback().apply {
                dragFromPosition = -1
                adapter = this@ThumbnailListPanel.adapter
            }).attachToRecyclerView(recyclerView)
        }
        addButton = layerManager.rootLayout.findViewById(R.id.layer_add)
        addButton?.setOnClickListener(DebouncedClickListener(UnaryAdapter(7, this)::invoke))
    }

    override val panelView: View?
        get() = rootView

    /**
     * marginEnd = (windowWidth - previewWidth - (listWidth + listMarginStart - m)) / 2 - m, where
     * m is the horizontal margin. For example, 1080, 600, 200, 40 and 40 give (1080 - 600 - 200) /
     * 2 - 40 = 100. Both widths come from layout params, so they must be pixel sizes, not
     * MATCH_PARENT or WRAP_CONTENT.
     */
    override fun bind() {
        val root = rootView ?: return
        val linearLayoutA = root.layoutParams as MarginLayoutParams
        val linearLayoutB = layerManager.previewRootLayout.layoutParams as MarginLayoutParams
        val dimensionPixelSize = root.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val displayWidth = windowManagerLazy.value.currentWindowMetrics.bounds.width()
        linearLayoutA.run {
            ((displayWidth - linearLayoutB.width - (linearLayoutA.width + linearLayoutA.marginStart - dimensionPixelSize)) / 2 - dimensionPixelSize).let {
                marginEnd = it
                root.requestLayout()
                drawListener = DrawListener(this@ThumbnailListPanel)
            }
        }
    }

    override fun apply(actionType: ActionType, state: LayerState?) {
        when (actionType) {
            ActionType.LAYER_REMOVED -> {
                state?.let { adapter.removeLayer(it.id, true) }
            }

            ActionType.LAYER_ADDED -> {
                state?.let {
                    adapter.addLayer(it.getOrLoadBitmap(), it.mediaType)
                    updateAddButtonState()
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(adapter.items.size - 1)
                }
            }

            ActionType.REMOVE_LAYER -> updateAddButtonState()

            ActionType.REPLACE_LAYER -> {
                state?.let {
                    val bitmap: Bitmap? = it.getOrLoadBitmap()
                    val thumbnail = LayerItem(bitmap, it.mediaType)
                    // Items are indexed by the layer's id, so the id must be a valid position in
                    // items; afterwards the whole range is marked changed, not just that slot.
                    adapter.items[it.id] = thumbnail
                    adapter.notifyItemRangeChanged(0, adapter.items.size)
                }
            }

            ActionType.MODE_CHANGED -> {
                val lockDepth = layerManager.lockDepth
                val onClickListener = rootView
                // Values other than 0 and 1 change nothing.
                when (lockDepth) {
                    0 -> {
                        // animateTransition ends in beginDelayedTransition, so the visibility
                        // change made right after it is what the transition animates. Showing uses
                        // the longer 400 ms run.
                        animateTransition(false)
                        onClickListener?.visibility = View.GONE
                    }

                    1 -> {
                        animateTransition(true)
                        onClickListener?.visibility = View.VISIBLE
                        updateAddButtonState()
                    }
                }
            }

            ActionType.UNDO, ActionType.REDO -> {
                adapter.apply {
                    // Undo and redo rebuild the list from scratch: clear, notify, then re-add
                    // every layer in the manager's order.
                    items.clear()
                    notifyDataSetChanged()
                    updateAddButtonState()
                    this@ThumbnailListPanel.layerManager.layers.forEach {
                        addLayer(it.getOrLoadBitmap(), it.mediaType)
                    }
                }
            }

            ActionType.NONE, ActionType.REPLACE_MODE -> adapter.notifyDataSetChanged()
            ActionType.CLEAR -> {
                adapter.items.clear()
                adapter.notifyDataSetChanged()
            }

            ActionType.REQUEST_UPDATE_PREVIEW_POSITION -> adjustTranslation()
            ActionType.UNDO_REDO_CHANGED -> adapter.notifyItemRangeChanged(0, adapter.items.size)
            else -> return
        }
    }

    /**
     * The button is off while the manager is dirty with no layers, or once there are 15 layers (14
     * still allows adding). When off, it is also unclickable and drawn at 0.2 alpha.
     */
    fun updateAddButtonState() {
        val dirty: Boolean = layerManager.dirty
        val layers: List<LayerState> = layerManager.layers
        val thumbnailList = dirty && layers.isEmpty()
        val addButton = addButton
        addButton?.isEnabled = !thumbnailList && layers.size < 15
        addButton?.isClickable = addButton?.isEnabled == true
        addButton?.alpha = if (addButton?.isEnabled == true) 1f else 0.2f
    }

    /**
     * isShrink true, passed when the strip is shown, runs the set for 400 ms, and false runs it
     * for 300 ms. The strip and border slide at the end edge and the effect layout at the start
     * edge, each with a fade.
     */
    fun animateTransition(isShrink: Boolean) {
        val previewRootLayout = layerManager.rootLayout.findViewById<View>(R.id.layer_border)
        val selectedThumbnailLayout = layerManager.rootLayout.findViewById<LinearLayout>(R.id.effect_layout)
        val rootLayout: ViewGroup = layerManager.rootLayout
        val slideTransitions = TransitionSet().apply {
            addTransition(Slide(Gravity.END).addTarget(rootView).addTarget(previewRootLayout))
            addTransition(Fade().addTarget(rootView))
            addTransition(Fade().addTarget(previewRootLayout))
            addTransition(Slide(Gravity.START).addTarget(selectedThumbnailLayout))
            addTransition(Fade().addTarget(selectedThumbnailLayout))
            setDuration(if (isShrink) 400L else 300L)
            interpolator = PathInterpolator(0.42f, 0.02f, 0.34f, 1.05f)
        }
        // With animations switched off system-wide (animator_duration_scale 0), hiding skips the
        // draw listener: it is detached, the preview's translation is reset to 0 at once, and a
        // blur redraw is requested. Every other case detaches and then re-attaches the listener.
        if (Settings.Global.getFloat(layerManager.context.contentResolver, "animator_duration_scale", 1.0f) == 0.0f) {
            if (isShrink) {
                rootView?.let { view ->
                    view.viewTreeObserver?.let {
                        // Removing before adding keeps the same listener from being registered
                        // twice on the observer.
                        it.removeOnDrawListener(drawListener)
                        it.addOnDrawListener(drawListener)
                    }
                }
            } else {
                rootView?.let { view ->
                    view.viewTreeObserver?.let {
                        it.removeOnDrawListener(drawListener)
                    }
                }
                layerManager.previewRootLayout.apply {
                    translationX = 0.0f
                }
                layerManager.notifyListeners(ActionType.REQUEST_REDRAW_BLUR_IMAGE)
            }
        } else {
            rootView?.let { view ->
                view.viewTreeObserver?.let {
                    it.removeOnDrawListener(drawListener)
                    it.addOnDrawListener(drawListener)
                }
            }
        }
        // The translation reset above happens before this call, so it jumps rather than animates.
        TransitionManager.beginDelayedTransition(rootLayout, slideTransitions)
    }

    /**
     * LTR example: a list left of 700 with marginStart 20 and no translation gives 680, and a
     * preview right of 720 plus marginEnd 16 gives 736. translationX = min(0, 680 - 736) = -56, so
     * the preview shifts 56 px left; with no overlap, min keeps it at 0.
     */
    fun adjustTranslation() {
        val layerRoot = rootView ?: return
        // Runs only while the list is visible.
        if (layerRoot.getVisibility() != View.VISIBLE) {
            return
        }
        val previewRootLayout = layerManager.previewRootLayout
        val previewParams = previewRootLayout.layoutParams as MarginLayoutParams
        val listParams = layerRoot.layoutParams as MarginLayoutParams
        var translationX = previewRootLayout.translationX
        // Right to left, the preview is pushed right by any overlap with the list, never left.
        if (View.LAYOUT_DIRECTION_RTL == layerRoot.getLayoutDirection()) {
            val right = listParams.marginStart + layerRoot.right + layerRoot.translationX
            val left = (previewRootLayout.left - previewParams.marginEnd).toFloat()
            // When the edges are exactly one pixel apart, the current translation is kept
            // unchanged; the same holds in the branch below.
            if (left != 1 + right) {
                translationX = maxOf(0.0f, right - left)
            }
        } else {
            val listLeft = (layerRoot.left - listParams.marginStart) + layerRoot.translationX
            val previewRight = (previewParams.marginEnd + previewRootLayout.right).toFloat()
            if (1 + previewRight != listLeft) {
                translationX = minOf(0f, listLeft - previewRight)
            }
        }
        // Writing and redrawing only on a real change avoids a blur redraw on every call.
        if (previewRootLayout.translationX != translationX) {
            previewRootLayout.translationX = translationX
            layerManager.notifyListeners(ActionType.REQUEST_REDRAW_BLUR_IMAGE)
        }
    }
}
