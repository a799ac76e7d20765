// Branch placeholder, not a library stand-in: the picker (settings/picker/PickerReloadedActivity.kt) names this
// screen, whose own file (src/main/java/.../settings/applicationsettings/ApplicationSettingActivity.kt) is helper
// i9's and still on left-out.txt in this branch. Delete this file when that file leaves the left-out list.
package com.samsung.android.wonderland.wallpaper.settings.applicationsettings;

public class ApplicationSettingActivity extends android.app.Activity {
}
