package app.dialogs

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util2.StorageUtils

/**
 * Buttons of the storage-permission prompt. Kind 0 (Cancel) closes the prompt; kind 1 (Confirm)
 * closes it and opens this app's page in the system settings, where image access can be granted,
 * for result 1024 to the editor (in its own task, no result would come back).
 */
class ImageSettingsPanel(private val helper: DialogHelper, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        DialogHelper.dismissSafely(helper.mediaPermissionDialog)
        if (kind == 1) {
            (helper.settings.context as Activity).startActivityForResult(
                StorageUtils.createIntent().apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }, 1024)
        }
    }
}
