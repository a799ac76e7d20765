/*
 * A dialog activity that shows the Compose permission content and reports the result of a
 * permission request to its caller. The action mode extra picks the button label. When it is 1,
 * the activity also records in private preferences that the disclosure was shown. Only request
 * code 1023 is handled here. A granted first result returns RESULT_OK; anything else shows a toast
 * and returns RESULT_CANCELED, and both paths finish the activity.
 */
package com.samsung.android.wonderland.wallpaper.settings.permission

import app.ui2.PermissionDialogContent
import app.ui2.PermissionList

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent

import dialog.BaseDialogActivity

import com.samsung.android.wonderland.wallpaper.settings.R

class PermissionActivity : BaseDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissionList = PermissionList.permissions
        // A missing extra reads as 0, so it gets the storage access button label.
        val actionMode = intent.getIntExtra("extra_action_mode", 0)
        // Action mode 1 shows the permission disclosure; remember that it has been shown
        if (actionMode == 1) {
            val sharedPreferences = getSharedPreferences("permission_prefs", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean("permission_disclosure_shown", true)
            editor.apply()
        }

        val buttonStringResId = if (actionMode == 1) {
            R.string.important_permission_button
        } else {
            R.string.storage_access_request_permission_button
        }

        setContent {
            PermissionDialogContent(permissionList, actionMode, this@PermissionActivity, buttonStringResId)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            1023 -> {
                // An empty result array counts as a denial, and only the first permission's result
                // decides the outcome.
                if (!(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.permission_denied),
                        Toast.LENGTH_SHORT,
                    ).show()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                return
            }
        }
    }
}
