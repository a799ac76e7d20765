/*
 * Drives the editor's bottom button bar. bind wires undo, redo, the action button and the
 * view-mode row to click listeners. apply reacts to each ActionType by toggling the primary and
 * secondary rows, reloading button backgrounds, tracking the focused layer and relabelling the
 * action button. updateButtonState recomputes enabling from manager state plus lastAction, so
 * apply records lastAction before calling it. The focused layer is held only through a
 * WeakReference, which does not keep it from being collected.
 */
package app.layer2

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import app.ui.ClickHandler
import app.util2.DebouncedClickListener
import com.samsung.android.wonderland.wallpaper.R
import java.lang.ref.WeakReference

class ActionButtonsPanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {

    var rootLayout: LinearLayout? = null
    var actionButton: Button? = null
    var undoButton: Button? = null
    var redoButton: Button? = null
    var primaryView: View? = null
    var secondaryView: LinearLayout? = null
    /**
     * Focused layer while the lock depth is 1. It is cleared on NONE, at any other depth, and when
     * the focused layer is removed. apply dereferences it with !!, so it has to be assigned before
     * the first apply call.
     */
    var targetRef: WeakReference<LayerState?>? = null
    /**
     * Last action passed to apply. updateButtonState reads it to keep the button disabled right
     * after a background-type change request.
     */
    var lastAction: ActionType? = null

    override val panelView: View?
        get() = rootLayout

    override fun bind() {
        primaryView?.let {
            // Matches the primary row's width to the preview root's layout width by changing the
            // existing layout params object in place.
            it.layoutParams.width = layerManager.previewRootLayout.layoutParams.width
        }
        // Undo and redo go through DebouncedClickListener, while the action button below uses a
        // plain listener.
        undoButton?.setOnClickListener(DebouncedClickListener {
            onUndoClick()
        })
        redoButton?.setOnClickListener(DebouncedClickListener {
            onRedoClick()
        })
        actionButton?.setOnClickListener {
            onActionButtonClick()
        }
        // The view-mode row: set as wallpaper (the chooser) and edit.
        secondaryView?.findViewById<View>(R.id.btn_set_wallpaper)?.setOnClickListener(DebouncedClickListener(ChooserClick(this, 0)))
        secondaryView?.findViewById<View>(R.id.btn_edit)?.setOnClickListener(DebouncedClickListener(ChooserClick(this, 1)))
    }

    fun onUndoClick() {
        layerManager.requestAction(ActionType.UNDO)
    }

    fun onRedoClick() {
        layerManager.requestAction(ActionType.REDO)
    }

    /** The action button opens the settings of the selected layer; see ClickHandler kind 7. */
    fun onActionButtonClick() {
        actionButton?.let { ClickHandler(7, this).onClick(it) }
    }

    /**
     * Works in four steps: visibility and backgrounds per action, then the focused-layer
     * reference, then the enabled state, and finally the button label, which is kept when the
     * action maps to no label.
     */
    override fun apply(action: ActionType, layer: LayerState?) {
        val secondaryLayout = secondaryView
        val button = actionButton
        val primary = primaryView
        when (action) {
            ActionType.LAYER_ADDED,
            ActionType.LAYER_CREATED,
            ActionType.LAYER_REMOVED -> {
                // Hidden while the manager is idle. updateButtonState runs here with the previous
                // lastAction and again below with the new one.
                primary?.visibility = if (layerManager.isIdle) View.GONE else View.VISIBLE
                updateButtonState()
            }

            ActionType.MODE_CHANGED -> {
                // Lock depth 0 shows only the secondary set-wallpaper/edit row and depth 1 only
                // the primary row. Any other depth leaves both as they are.
                when (layerManager.lockDepth) {
                    0 -> {
                        primary?.visibility = View.GONE
                        secondaryLayout?.visibility = View.VISIBLE
                    }

                    1 -> {
                        primary?.visibility = View.VISIBLE
                        secondaryLayout?.visibility = View.GONE
                    }
                }
            }

            ActionType.DAY_NIGHT_MODE_CHANGED -> {
                // Each button gets a freshly loaded drawable, resolved against the context's
                // current configuration.
                button!!.background = layerManager.context.getDrawable(R.drawable.action_button_background)
                undoButton!!.background = layerManager.context.getDrawable(R.drawable.action_button_background)
                redoButton!!.background = layerManager.context.getDrawable(R.drawable.action_button_background)
            }

            else -> {}
        }

        // The focused layer is only remembered while the lock depth is 1
        if (layerManager.lockDepth == 1) {
            when (action) {
                ActionType.NONE -> targetRef!!.clear()
                ActionType.LAYER_FOCUSED -> targetRef = WeakReference(layer)
                else -> {}
            }
        } else {
            targetRef!!.clear()
        }

        lastAction = action
        updateButtonState()

        // Null keeps the current label. Focus actions pick the label from mediaType: a layer with
        // mediaType 6 gets the text label, and an unknown type or null layer gets the
        // motion-effect label.
        val label: Int? = when (action) {
            ActionType.NONE,
            ActionType.STRUCTURE_REBUILD -> R.string.action_label_motion_effect
            ActionType.LAYER_FOCUSED,
            ActionType.LAYER_FOCUS_RESTORED,
            ActionType.LAYER_FOCUS_UPDATED,
            ActionType.LAYER_CHANGED -> when (layer?.mediaType) {
                1, 2 -> R.string.action_label_image
                6 -> R.string.action_label_text
                5 -> R.string.action_label_video
                3 -> R.string.action_label_edit
                else -> R.string.action_label_motion_effect
            }
            ActionType.LAYER_ALPHA_CHANGED_FEEDBACK,
            ActionType.EDIT_DONE,
            ActionType.EDIT_CANCELLED,
            ActionType.EDIT_RESET -> R.string.action_label_edit
            ActionType.LAYER_REMOVED -> {
                // The label is only reset when the removed layer is the remembered focus. At lock
                // depths other than 1 the reference was already cleared above, so get() returns
                // null and the label is left alone.
                val target = targetRef!!.get()
                if (target != null && target == layer) {
                    targetRef!!.clear()
                    R.string.action_label_motion_effect
                } else null
            }
            ActionType.REQUEST_CHANGE_BACKGROUND_TYPE -> R.string.action_label_background_type
            else -> null
        }
        label?.let {
            this.actionButton?.text = layerManager.context.getString(it)
            primaryView?.invalidate()
        }
    }

    fun updateButtonState() {
        val primary = primaryView
        // Enabled only when not idle and either at least one layer exists, or BG_COLOR is active
        // and the last action was not a background-type request. For example, no layers with
        // BG_COLOR active and lastAction REQUEST_CHANGE_BACKGROUND_TYPE gives disabled.
        primary?.isEnabled =
            !layerManager.isIdle && ((layerManager.layers.size > 0) ||
                    (layerManager.isStateActive(
                        ParallaxState.BG_COLOR
                    ) && lastAction != ActionType.REQUEST_CHANGE_BACKGROUND_TYPE))
        val button = actionButton
        // The action button mirrors the primary row, with a missing primary view counting as
        // disabled. Its text is white when enabled and dark grey otherwise.
        button?.isEnabled = primary?.isEnabled ?: false
        button?.isClickable = primary?.isEnabled ?: false
        if (button?.isEnabled == true) {
            button.setTextColor(Color.WHITE)
        } else {
            button?.setTextColor(Color.DKGRAY)
        }
    }
}
