package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.samsung.android.wonderland.wallpaper.settings.R
import com.samsung.android.wonderland.wallpaper.settings.permission.PermissionActivity

/**
 * The permission disclosure: a title, the list of permissions and one button. In action mode 1
 * (the disclosure) the button asks for the media permission; otherwise the permission was refused
 * and the button opens the app's system settings page.
 */
@Composable
fun PermissionDialogContent(permissions: List<UiData>, actionMode: Int, activity: PermissionActivity, buttonTextRes: Int) {
    Column(Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
        Text(stringResource(R.string.permission_dialog_title), fontSize = 20.sp)
        SettingsList.showList(permissions, Modifier.padding(vertical = 8.dp))
        Button(
            onClick = PermissionRequestAction(if (actionMode == 1) 1 else 0, activity),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(buttonTextRes))
        }
    }
}
