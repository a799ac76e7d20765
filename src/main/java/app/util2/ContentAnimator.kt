package app.util2

import android.view.View
import android.widget.Button
import app.actions.ViewAction
import java.util.function.Consumer
import com.samsung.android.wonderland.wallpaper.R

/**
 * Click on one button of a two-button toggle (OptionsComponent.bindToggle): [index] 0 sets the
 * value false, 1 sets it true; the clicked button is drawn selected and the other one unselected.
 * With a [disabledAction] the toggle is off: only that action runs.
 */
class ContentAnimator(
    val disabledAction: ViewAction?,
    val callback: Consumer<Any?>,
    val clicked: Button,
    val other: Button,
    val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (disabledAction != null) {
            disabledAction.run()
            return
        }
        clicked.setBackgroundResource(R.drawable.option_button_selected)
        other.setBackgroundResource(R.drawable.option_button_unselected)
        callback.accept(index == 1)
    }
}
