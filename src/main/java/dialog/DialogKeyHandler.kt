package dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Back key on a dialog the activity cannot go on without (the transition editor's animations-off
 * notice): it does what the dialog's button does - close the dialog and leave the activity.
 */
class DialogKeyHandler(val activity: Activity) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event?.action == KeyEvent.ACTION_UP) {
            dialog?.dismiss()
            activity.finish()
        }
        return true
    }
}
