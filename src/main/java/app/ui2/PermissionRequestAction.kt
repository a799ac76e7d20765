/*
 * Runs one of two permission paths when invoked, chosen by kind. Kind 1 asks the system for image
 * read access; any other kind opens this app's details page in system settings, where the user can
 * change permissions by hand.
 */
package app.ui2

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.samsung.android.wonderland.wallpaper.settings.permission.PermissionActivity

class PermissionRequestAction(val kind: Int, val activity: PermissionActivity) : () -> Unit {
    override fun invoke() {
        if (kind == 1) {
            // From API 33 (TIRAMISU) the media-images permission is requested; older versions ask
            // for the external storage read permission.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // The result is delivered to the activity's permission-result callback under
                // request code 1023.
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 1023)
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 1023)
            }
        } else {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package" scheme URI built from the activity's package name points the settings
            // screen at this app.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
    }
}
