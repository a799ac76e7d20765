/*
 * Drives one of two background-editing panels, picked by kind: a type chooser with three option
 * views, or a color setting panel. The init block resolves the views from the manager's preview
 * root, and bind wires the listeners. apply reacts to layer-manager actions by showing or hiding
 * rootLayout through AnimatedPanel. Type-panel clicks go through ChangeBackgroundClick into
 * layerManager.requestAction. The color panel commits picked colors to layer 0 in
 * applyColorAndHide and then sends message 1 to its LayerHandler.
 */
package app.layer2

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import app.ui.ClickHandler
import app.ui.listeners.LayerHandler
import app.util2.DebouncedClickListener
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.color.BgColorSettingLayout
import app.theme.ThemeSupport

/**
 * kind 1 builds the color panel from action_group, with target as the manager and handler as a
 * LayerHandler. Other kinds build the type panel from bg_type, where target, colorLayout and
 * handler are the sticker, color and image views. bind and apply treat kind 0 as the type panel.
 */
internal class BackgroundPanel(manager: LayerManager, private val kind: Int) : AnimatedPanel(manager) {
    val rootLayout: LinearLayout
    /**
     * Holds either the LayerManager or the first option view, depending on kind; apply and bind
     * cast it back to whichever one they expect.
     */
    val target: Any?
    val colorLayout: View?
    private val handler: Any?

    init {
        when (kind) {
            1 -> {
                target = manager
                rootLayout = manager.previewRootLayout.findViewById<LinearLayout>(R.id.action_group)
                colorLayout = rootLayout.findViewById<BgColorSettingLayout>(R.id.lt_bg_color)
                // The handler is bound to the main looper, so the message sent after a commit is
                // queued there and not handled inside applyColorAndHide.
                val looper = Looper.getMainLooper()
                handler = LayerHandler(this, looper, 2)
            }
            else -> {
                rootLayout = manager.previewRootLayout.findViewById<LinearLayout>(R.id.bg_type)
                target = rootLayout.findViewById(R.id.bg_sticker)
                colorLayout = rootLayout.findViewById(R.id.bg_color)
                handler = rootLayout.findViewById(R.id.bg_image)
            }
        }
    }

    override val panelView: View
        get() = rootLayout

    override fun bind() {
        when (kind) {
            0 -> {
                // This path needs the bg_image view to exist, because the theme check below
                // dereferences it with !!.
                val imageOption = handler as android.view.View?
                if (ThemeSupport.isDisabled() || !ThemeSupport.isSupported(layerManager.context)) {
                    imageOption!!.setVisibility(android.view.View.GONE)
                }
                rootLayout.findViewById<android.view.View>(R.id.btn_bg_type_back)?.setOnClickListener(
                    ClickHandler(6, this)
                )
                (target as android.view.View?)?.setOnClickListener(
                    DebouncedClickListener(ChangeBackgroundClick(this, 0))
                )
                // Each option is wrapped in DebouncedClickListener around ChangeBackgroundClick:
                // mode 0 for target, 1 for colorLayout and 2 for the image option.
                colorLayout?.setOnClickListener(DebouncedClickListener(ChangeBackgroundClick(this, 1)))
                imageOption?.setOnClickListener(DebouncedClickListener(ChangeBackgroundClick(this, 2)))
            }
            else -> {
                // The color panel keeps its back button INVISIBLE, which hides the button but
                // still reserves its layout space.
                rootLayout
                    .findViewById<android.view.View>(R.id.btn_bg_type_back)
                    ?.visibility = android.view.View.INVISIBLE
            }
        }
    }

    override fun apply(action: ActionType, layer: LayerState?) {
        when (kind) {
            0 -> {
                // Branches on the ordinal of the action.
                when (action.ordinal) {
                    1, 12, 13, 24, 25, 26 -> {
                        WallpaperUtils.logInfo(
                            "BackgroundTypePanel",
                            "Move focus to other panel, hide"
                        )
                        WallpaperUtils.logInfo("BackgroundTypePanel", "hide")
                        hide(rootLayout)
                    }
                    23 -> {
                        WallpaperUtils.logInfo(
                            "BackgroundTypePanel",
                            "onAction, isShown: " + rootLayout.isShown + " isVisible: " + rootLayout.visibility
                        )
                        WallpaperUtils.logInfo("BackgroundTypePanel", "show")
                        show(rootLayout)
                        val backButton = rootLayout.findViewById<View>(R.id.btn_bg_type_back)
                        if (backButton != null) {
                            // The back button is offered only when a layer already exists. For
                            // example, with layers.size 0 it is GONE.
                            val visibility = if (layerManager.layers.size != 0) View.VISIBLE else View.GONE
                            backButton.visibility = visibility
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                // These casts hold only for an instance whose init took the kind 1 branch.
                val manager = target as LayerManager
                val colorSettingLayout = colorLayout as BgColorSettingLayout
                // Branches on the ordinal of the action.
                when (action.ordinal) {
                    // Acts only while the panel is visible: it discards the picked colors and
                    // hides. When layer 0 is missing or has no loadable colors, it also asks for
                    // the type panel.
                    0 -> {
                        val visible = isVisible
                        val colorManager = colorSettingLayout.colorManager
                        val firstLayer = manager.getLayer(0)
                        // True when there is no layer 0 or its colors fail to load.
                        val noSavedColors = firstLayer?.let { !colorManager.loadColors(it) } ?: true
                        if (visible) {
                            applyColorAndHide(false)
                            if (noSavedColors) {
                                manager.requestAction(ActionType.REQUEST_CHANGE_BACKGROUND_TYPE)
                            }
                        }
                    }
                    // Shows the panel and restores layer 0's saved colors. When there are none, it
                    // opens the color picker with a CancelListener.
                    25 -> {
                        show(rootLayout)
                        val colorManager = colorSettingLayout.colorManager
                        val firstLayer = manager.getLayer(0)
                        val colorsLoaded = firstLayer?.let { colorManager.loadColors(it) } ?: false
                        if (!colorsLoaded) {
                            colorManager.showPicker(0, true, 0f, CancelListener(0, this))
                        }
                    }
                    12, 31 -> {
                        applyColorAndHide(true)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Finishes the color panel: with commit set, it writes the presenter's bitmap into layer 0 and
     * saves the colors; in every visible case it clears the colors and hides.
     */
    fun applyColorAndHide(commit: Boolean) {
        val colorSettingLayout = colorLayout as BgColorSettingLayout
        // A panel that is already hidden is left alone, so a second call neither clears the colors
        // again nor replays hide.
        if (rootLayout.visibility != android.view.View.VISIBLE) return
        // Commits only with at least one color and commit set. Otherwise the colors are discarded
        // below.
        if (colorSettingLayout.colorManager.colors.size > 0 && commit) {
            // Any running color transition is stopped before the presenter's bitmap is read. The
            // bitmap stays null when there is no presenter.
            colorSettingLayout.cancelColorTransition()
            val colorPresenter = colorSettingLayout.colorPresenter
            var bitmap: Bitmap? = null
            if (colorPresenter != null) {
                bitmap = colorPresenter.getBitmap()
            }
            // Replaces layer 0's bitmap when any layer exists; otherwise it adds a new layer with
            // type argument 1 from the same bitmap.
            if (layerManager.layers.size > 0) {
                layerManager.updateLayerBitmaps(0, bitmap, null)
            } else {
                layerManager.addLayer(1, bitmap, null)
            }
            val firstLayer = layerManager.getLayer(0)
            if (firstLayer != null) {
                // The colors are saved on layer 0 only after that layer exists, so a later
                // loadColors in apply can find them.
                colorSettingLayout.colorManager.saveColors(firstLayer)
            }
            (handler as LayerHandler).sendEmptyMessage(1)
        }
        // Runs on both the commit and discard paths, leaving the color manager empty for the next
        // time the panel opens.
        colorSettingLayout.colorManager.clearColors()
        hide(rootLayout)
    }
}
