/*
 * Shows the start screen and, while the activity is being created, sets up DiagMon logging for the
 * whole process. onCreate first sets the Compose content and initializes DiagMonApi. If
 * DiagMonState has no configuration yet and the agent package reports a nonzero version code, it
 * builds a default DradaLiaConfig, stores it in DiagMonState and applies it. Last, it wraps the
 * current default uncaught-exception handler in an UncaughtHandler. That last step reads the
 * configuration stored by the step before it, so the order matters: with no stored configuration
 * it only logs a warning. The two start methods launch the picker activities by class name.
 */
package com.samsung.android.wonderland.wallpaper.settings.startup

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import api.DiagMonApi
import base.BaseActivity
import collection.CollectionUtils
import diaglog.DiagMonLogger
import dradalia.DradaLiaConfig
import dradalia.DiagMonState
import dradalia.UncaughtHandler
import holder.ServiceState
import app.ui3.isAtLeastAndroid12
import app.ui3.StartupPickerContent
import app.storage.prefs.FeatureManager
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.R

class StartupActivity : BaseActivity() {

    /**
     * The picker UI is set first; DradaLia setup below only configures logging and does not touch
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The null parent composition makes the StartupPickerContent lambda the activity's root
        // content; the lambda is given this activity, which has the two start methods it can call.
        setContent(
            null,
            composableLambdaInstance(-531001006, true, StartupPickerContent(this, 1)) as @Composable () -> Unit
        )

        FeatureManager(baseContext, 4)

        WallpaperUtils.logInfo("DradaLia", "Start dradalia")
        val appContext = applicationContext
        // The application context is used here and stored in the config below, so the config and
        // the uncaught handler hold the process-wide context and not this activity.
        DiagMonApi.initialize(appContext, "YOUR_SERVICE_ID")

        // Default DradaLia configuration, applied only once and only when the agent is installed.
        if (DiagMonState.configState == 3) {
            DiagMonApi.warn("setDefaultConfiguration can't be used because CustomLogging is using")
        } else if (DiagMonState.configuration != null) {
            DiagMonApi.warn("setDefaultConfiguration is already set")
        } else {
            // The agent's version code is only used as a presence check; a missing package is
            // caught, logged and mapped to 0.
            val versionCode = try {
                appContext.packageManager.getPackageInfo("com.sec.android.diagmonagent", 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                DiagMonApi.error("DMA Client is not exist")
                0
            }
            // On this path DiagMonState is left as it was, so the uncaught-logging step below
            // finds a null configuration and only logs a warning.
            if (versionCode == 0) {
                Log.w(DiagMonLogger.TAG, "It is not supported : NO_DMA")
            } else {
                // The fields are first reset to empty or false; the assignments after that
                // overwrite deviceId, serviceId and agreement with the real values.
                val config = DradaLiaConfig()
                config.serviceId = ""
                config.deviceId = ""
                config.agreement = ""
                config.context = appContext
                config.agreed = false
                config.deviceId = CollectionUtils.getDeviceId(appContext)
                // With support type 1 the agreement lives on a separate ServiceState, so the state
                // is created here before the agreement is copied into it below.
                if (DiagMonLogger.getSupportType(appContext) == 1) {
                    val state = ServiceState(1)
                    state.agreed = false
                    state.agreement = ""
                    config.serviceState = state
                }
                config.serviceId = "YOUR_SERVICE_ID"
                config.agreement = "D"
                // Worked case for agreement "D": with support type 1 the state gets "D", which is
                // not empty and is "Y" or "D", so state.agreed becomes true and config.agreed
                // stays false. With any other type, "D" passes the D/S check and config.agreed
                // becomes true. "S" would become "Y" on the state path and be accepted unchanged
                // on the other.
                if (DiagMonLogger.getSupportType(appContext) == 1) {
                    val state = config.serviceState
                    val agreement = config.agreement
                    state.agreement = agreement
                    if ("S" == agreement) {
                        state.agreement = "Y"
                    }
                    if (!state.agreement.isEmpty()) {
                        if ("Y" != state.agreement && "D" != state.agreement) {
                            Log.w(DiagMonLogger.TAG, "Wrong agreement : $agreement")
                            state.agreed = false
                        } else {
                            state.agreed = true
                        }
                    } else {
                        Log.w(DiagMonLogger.TAG, "Empty agreement")
                        state.agreed = false
                    }
                } else if ("D" != config.agreement && "S" != config.agreement) {
                    config.agreed = false
                } else {
                    config.agreed = true
                }
                // The stored config and configState 2 are what the early checks and the uncaught
                // step read. applyConfiguration runs only after both are set.
                DiagMonState.configuration = config
                DiagMonState.configState = 2
                DiagMonApi.info("setConfiguration type : " + "DEFAULT")
                DiagMonState.applyConfiguration()
            }
        }

        // Uncaught exception logging on top of the configuration above.
        // Any failure here is only logged, so onCreate still completes.
        try {
            // Reads the shared configuration and not a local one, so this step also works when an
            // earlier onCreate stored it.
            val config = DiagMonState.configuration
            if (config == null) {
                Log.w(DiagMonLogger.TAG, "UncaughtExceptionLogging can't be enabled because Configuration is null")
            } else {
                DiagMonApi.initialize(config.context, config.serviceId)
                // uncaughtLoggingEnabled stops a second onCreate from wrapping an UncaughtHandler
                // around the one already installed.
                if (DiagMonState.configState == 1) {
                    DiagMonApi.warn("You first have to call configuration method")
                } else if (DiagMonState.uncaughtLoggingEnabled) {
                    DiagMonApi.warn("UncaughtExceptionLogging is already enabled")
                } else {
                    DiagMonState.uncaughtLoggingEnabled = true
                    // The previous default handler is kept in DiagMonState and passed to the new
                    // UncaughtHandler, so it stays reachable after being replaced.
                    DiagMonState.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler(
                        UncaughtHandler(appContext, DiagMonState.defaultHandler, DiagMonState.configuration)
                    )
                }
            }
        } catch (e: Exception) {
            DiagMonApi.error("failed to enableUncaughtExceptionLogging$e")
        }
    }

    /** The start screen's first option: the layered wallpaper's picker. */
    fun startPickerActivity() {
        // The activity is resolved by class name within this package; if it can't be resolved,
        // startActivity throws ActivityNotFoundException.
        startActivity(Intent().setClassName(this, "com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivity"))
    }

    /** The start screen's other option: the transition wallpaper's picker, from Android 12 on. */
    fun startICCPickerActivity() {
        // Below Android 12 only a long toast is shown and no activity is started.
        if (isAtLeastAndroid12) {
            startActivity(Intent().setClassName(this, "com.samsung.android.wonderland.wallpaper.settings.picker.PickerReloadedActivity"))
        } else {
            Toast.makeText(this, resources.getString(R.string.watch_picker_only), Toast.LENGTH_LONG).show()
        }
    }
}
