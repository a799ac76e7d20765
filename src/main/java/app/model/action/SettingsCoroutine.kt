/*
 * Suspending work items run by coroutine builders, with the type field selecting the job. The jobs
 * are: flushing a set-wallpaper command and restarting the interprocess preference listener,
 * loading a depth map from an intent's data URI, attaching a lifecycle scope to its lifecycle,
 * running a blocking block interruptibly, or importing a project. The file-level suppression lets
 * the code reference internal lifecycle members. Each branch casts input and target to the types
 * it expects, so a mismatched pair throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.action

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import app.project.ProjectImporter
import app.settings.panel.LayerManager
import app.bridge.RoleAdapter
import app.util2.IpcServerListener
import app.util2.PreferenceScheme
import app.util2.PreferencesHelper
import app.util2.WallpaperUtils
import com.samsung.android.view.dynamicdepthview.utils.DepthmapUtil
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runInterruptible
import com.samsung.android.wonderland.wallpaper.R

/**
 * The type picks the work. The secondary constructors fix it at 3 for a blocking block and 2 for a
 * lifecycle scope. 0 expects a Result and an activity. 1 expects an Intent. Any other value
 * imports into the LayerManager target, with input as the Context.
 */
public class SettingsCoroutine(public val input: Any?, public val target: Any?, public val type: Int) : suspend (CoroutineScope) -> Any? {

    public constructor(block: () -> Any?) : this(null, block, 3)

    internal constructor(scope: LifecycleCoroutineScopeImpl) : this(null, scope, 2)

    public override suspend fun invoke(scope: CoroutineScope): Any? {
        when (type) {
            0 -> {
                val activity = target as ReloadedWallpaperSettingActivity
                // A failed Result does not start the listener. Instead it shows a long toast,
                // first cancelling the previous toast kept in RoleAdapter.lastToast, and dismisses
                // the progress dialog.
                if ((input as Result<*>).isSuccess) {
                    WallpaperUtils.logInfo("ReloadedWallpaperSettingActivity", "setWallpaper command flushed.")
                    val startTask = SettingsTask(activity, 7)
                    val endTask = SettingsTask(activity, 8)
                    // stop the running IPC server before starting a new one
                    val oldServer = WallpaperUtils.activeSettings
                    if (oldServer != null) {
                        PreferencesHelper.unregisterListener(activity, PreferenceScheme.INTERPROCESS, oldServer)
                    }
                    WallpaperUtils.activeSettings = null
                    val scheme = PreferenceScheme.INTERPROCESS
                    // The service flags are written as false before the new listener is
                    // registered, so the listener only sees changes made after this point.
                    PreferencesHelper.putBooleanInScheme(activity, scheme, "service_created", false)
                    val currentServer = WallpaperUtils.activeSettings
                    if (currentServer != null) {
                        PreferencesHelper.unregisterListener(activity, scheme, currentServer)
                    }
                    PreferencesHelper.putBooleanInScheme(activity, scheme, "service_started", false)
                    PreferencesHelper.putBooleanInScheme(activity, scheme, "service_created", false)
                    val server = IpcServerListener(startTask, activity, endTask)
                    WallpaperUtils.logInfo("SetWallpaperIPCHelper", "Server:Started")
                    PreferencesHelper.registerListener(activity, scheme, server)
                    // Keeping the listener in WallpaperUtils.activeSettings lets the next run of
                    // this branch unregister it before starting another.
                    WallpaperUtils.activeSettings = server
                } else {
                    val message = activity.getString(R.string.transition_ipc_unavailable)
                    RoleAdapter.lastToast?.cancel()
                    val toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
                    RoleAdapter.lastToast = toast
                    toast?.show()
                    activity.settingDialogs.dismissProgress()
                }
                return Unit
            }
            1 -> {
                val data = (input as Intent).data
                // A missing data URI yields null instead of a depth map.
                return if (data != null) DepthmapUtil.getDepthmap(target as WallpaperSettingActivity, data) else null
            }
            2 -> {
                val lifecycleScope = target as LifecycleCoroutineScopeImpl
                val lifecycle = lifecycleScope.lifecycle
                // Only DESTROYED ranks below INITIALIZED. A live lifecycle therefore gains the
                // scope as an observer, while a destroyed one cancels the job in this coroutine's
                // context.
                if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                    lifecycle.addObserver(lifecycleScope)
                } else {
                    scope.coroutineContext[Job]?.cancel(null)
                }
                return Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val block = target as () -> Any?
                return runInterruptible { block() }
            }
            else -> return ProjectImporter(input as Context, target as LayerManager).importProject(true, null)
        }
    }
}
