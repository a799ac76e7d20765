/*
 * Routes a dialog dismissal by kind. Kind 0 treats first as a ColorManager and second as an
 * optional cancel listener. Any other kind treats them as a FontDialog and a TextStyleListener.
 */
package app.settings.panel

import android.content.DialogInterface
import app.fonts.FontDialog
import app.fonts.FontItem
import app.fonts.TextStyleListener

class DismissDispatcher(
    val kind: Int,
    val first: Any,
    val second: Any?,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Clears the manager's picker reference. It forwards a cancel only when cancelOnDismiss is
        // still true and a listener was given.
        if (kind == 0) {
            val manager = first as ColorManager
            val externalCancelListener =
                second as DialogInterface.OnCancelListener?
            manager.picker = null
            if (manager.cancelOnDismiss && externalCancelListener != null) {
                externalCancelListener.onCancel(dialog)
            }
            return
        }

        val dialog = first as FontDialog
        val listener = second as TextStyleListener
        // An initialized dialog reports its text, its style toggles and the selected font's
        // source. Otherwise a false result with empty values is sent. The keyboard is hidden in
        // both cases.
        if (dialog.initialized) {
            listener.onTextStyleChanged(
                true,
                dialog.mEditText.text?.toString(),
                dialog.mBoldView.isActivated,
                dialog.mItalicView.isActivated,
                dialog.mUnderlineView.isActivated,
                dialog.mStrikethroughView.isActivated,
                (dialog.mFontSpinner.selectedItem as FontItem?)?.src,
            )
        } else {
            listener.onTextStyleChanged(
                false,
                null,
                false,
                false,
                false,
                false,
                null,
            )
        }
        dialog.hideKeyboard()
    }
}
