package app.actions

import android.view.View
import android.widget.Button
import com.samsung.android.wonderland.wallpaper.R

/**
 * What a tap does on an options row whose feature is switched off. Kind 4 (the full-screen AOD
 * toggle while AOD is off): both buttons of the row stay drawn unselected.
 */
class ViewAction(val kind: Int, val view: View) : Runnable {
    override fun run() {
        when (kind) {
            4 -> for (id in intArrayOf(R.id.option_button_first, R.id.option_button_last)) {
                view.findViewById<Button>(id)?.setBackgroundResource(R.drawable.option_button_unselected)
            }
        }
    }
}
