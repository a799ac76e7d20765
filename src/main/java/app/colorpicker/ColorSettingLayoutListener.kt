/*
 * Reacts to global layout passes, with kind choosing the work. Kind 0 posts a ChoiceClickListener
 * task for the colour-setting container 300 ms after each pass. Other kinds keep a floating
 * toolbar in step with an action bar context view. When that view's visibility changes, the
 * toolbar layout runs its projection animation, records the new state and posts a UiTask for each
 * action-mode item it finds. On every pass it then hides or shows its toolbar and updates the
 * title alpha.
 */
package app.colorpicker

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.ActionBarContextView
import app.runner.ChoiceClickListener
import app.ui.dialog.UiTask
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout
import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout

class ColorSettingLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    val view: View
    val container: FrameLayout
    val kind: Int

    constructor(view: View, container: FrameLayout, kind: Int) {
        this.view = view
        this.container = container
        this.kind = kind
    }

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val layout = container as AbsColorSettingLayout
                view.postDelayed(ChoiceClickListener(11, layout), 300L)
            }
            else -> {
                val actionBarContainer = view as ActionBarContextView
                val toolbarLayout = container as FloatingToolbarLayout
                // Visibility 0 is View.VISIBLE.
                val visible = actionBarContainer.getVisibility() == 0
                // isActionModeShown holds the last seen visibility, so the animation and the child
                // posts happen only when it changes.
                if (visible != toolbarLayout.isActionModeShown) {
                    toolbarLayout.projectionView.startProjectionViewItemAnimation()
                    toolbarLayout.isActionModeShown = visible
                    if (visible) {
                        // Ids listed in actionModeItemIds that have no view in the action bar are
                        // skipped.
                        for (resId in toolbarLayout.actionModeItemIds as Iterable<Int>) {
                            val child = actionBarContainer.findViewById<View>(resId)
                            if (child != null) {
                                child.post(UiTask(4, toolbarLayout))
                            }
                        }
                    }
                }
                // This part runs on every pass, whether or not anything changed. The toolbar is
                // hidden while action mode is shown, and the title alpha is set again for the app
                // bar's current offset.
                val toolbar = toolbarLayout.toolbar
                if (toolbar != null) {
                    toolbar.setVisibility(if (toolbarLayout.isActionModeShown) View.INVISIBLE else View.VISIBLE)
                    // The cast throws if the layout's behavior is not a FloatingToolbarBehavior.
                    val behavior = toolbarLayout.getBehavior() as FloatingToolbarLayout.FloatingToolbarBehavior
                    val appBarLayout = behavior.appBarLayout
                    if (appBarLayout != null) {
                        toolbarLayout.updateTitleAlphaForCurrentOffset(appBarLayout, true)
                    }
                }
            }
        }
    }
}
