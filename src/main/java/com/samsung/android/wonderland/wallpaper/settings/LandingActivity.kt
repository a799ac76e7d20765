/*
 * Forwards the launcher entry to StartupActivity and closes itself, so it never stays on the back
 * stack. On devices where DeviceUtil.bnrMode is FoldType.BAR, it first disables both wallpaper
 * sub-service components through the package manager.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import base.BaseActivity
import app.util2.DeviceUtil
import app.util2.FoldType
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedSubService
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperSubService
import com.samsung.android.wonderland.wallpaper.settings.startup.StartupActivity

class LandingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DONT_KILL_APP keeps the running process alive while the components are disabled, and the
        // enabled state persists, so later launches only repeat the same setting.
        if (DeviceUtil.bnrMode == FoldType.BAR) {
            val componentName = ComponentName(
                    this, WonderLandWallpaperReloadedSubService::class.java)
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            val componentName2 = ComponentName(this, WonderLandWallpaperSubService::class.java)
            packageManager.setComponentEnabledSetting(componentName2,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
        startActivity(Intent(this, StartupActivity::class.java))
        // Finishing after startActivity removes this screen, so Back from StartupActivity does not
        // land here.
        finish()
    }
}
