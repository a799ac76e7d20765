// Branch placeholder, not a library stand-in: the picker (settings/picker/PickerActivity.kt) names this screen,
// whose own file (src/main/java/.../settings/permission/PermissionActivity.kt) is helper i9's and still on
// left-out.txt in this branch. Delete this file when that file leaves the left-out list.
package com.samsung.android.wonderland.wallpaper.settings.permission;

public class PermissionActivity extends android.app.Activity {
}
