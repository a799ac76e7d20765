/*
 * Drives the launcher entry point under Robolectric. Each test starts LandingActivity with the
 * package's launch intent, checks that it finishes after starting StartupActivity, and then builds
 * that start screen from the recorded intent. The checks cover three things: which sub-service
 * components the launch disables for the current DeviceUtil.bnrMode, the start screen's two
 * choices and the picker each one opens, and the error-reporting state left in DiagMonState with
 * and without the agent package. Shared static state is put back around each test: DiagMonState
 * fields in resetReporting, the default uncaught-exception handler in restoreHandler, and bnrMode
 * in a finally block.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Log
import app.util2.DeviceUtil
import app.util2.FoldType
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedSubService
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperSubService
import com.samsung.android.wonderland.wallpaper.settings.startup.StartupActivity
import diaglog.DiagMonLogger
import dradalia.DiagMonState
import dradalia.UncaughtHandler
import launch.ComposeScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The launcher (J13), the start screen's two choices (J14) and its error-reporting setup (J15). */
@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read when the test instance is built, before any test body runs, so restoreHandler can put
     * back the handler that was there before, and the no-agent test can check that the app left it
     * untouched.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun resetReporting() {
        // DiagMonState is static and outlives a single test, so its configuration, state and
        // logging flag start from the same values each time. Otherwise a configuration left by the
        // agent test would break the no-agent test's null check.
        DiagMonState.configuration = null
        DiagMonState.configState = 1
        DiagMonState.uncaughtLoggingEnabled = false
    }

    @After
    fun restoreHandler() {
        // The agent test leaves UncaughtHandler installed as the JVM-wide default, so it must be
        // removed before the next test runs.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** Starts the app as the launcher does and returns the start screen LandingActivity opened. */
    private fun startFromLauncher(): StartupActivity {
        // The !! fails the test at once if the package has no launcher entry.
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val landing = Robolectric.buildActivity(LandingActivity::class.java, launcherIntent).setup().get()
        // LandingActivity only hands off: during setup it must finish itself and leave the next
        // start recorded on its shadow.
        assertTrue(landing.isFinishing)
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(StartupActivity::class.java.name, next.component!!.className)
        // The recorded intent is reused, so StartupActivity receives exactly what LandingActivity
        // sent.
        return Robolectric.buildActivity(StartupActivity::class.java, next).setup().get()
    }

    @Test
    fun launcherDisablesTheSubServicesOnABarDeviceAndOpensTheStartScreen() {
        startFromLauncher()
        val pm = app.packageManager
        // With the bar fold type left in place, both sub-service components must read DISABLED
        // after the launch.
        for (service in listOf(WonderLandWallpaperReloadedSubService::class.java, WonderLandWallpaperSubService::class.java)) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(ComponentName(app, service)))
        }
    }

    @Test
    fun onAFoldDeviceTheSubServicesStayEnabled() {
        // bnrMode is static, so the finally restores BAR even if the launch throws.
        DeviceUtil.bnrMode = FoldType.FOLD
        try {
            startFromLauncher()
        } finally {
            DeviceUtil.bnrMode = FoldType.BAR
        }
        // DEFAULT, not DISABLED: on a fold device the launch must leave the sub-service's manifest
        // setting untouched.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, WonderLandWallpaperSubService::class.java)))
    }

    @Test
    fun startScreenShowsBothChoicesAndEachOpensItsPicker() {
        val startup = startFromLauncher()
        ComposeScreen(startup).use { screen ->
            val transition = startup.getString(R.string.Card)
            val layered = startup.getString(R.string.SettingScene)
            // Order matters: the clickable nodes, read by their text, must be the Card string
            // first and the SettingScene string second.
            assertEquals(listOf(transition, layered), screen.clickables().map { screen.text(it) })

            // The layered choice must open PickerActivity and the transition choice
            // PickerReloadedActivity; the class names are compared as strings.
            screen.tap(screen.node(layered))
            assertEquals("com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivity",
                shadowOf(startup).nextStartedActivity.component!!.className)

            screen.tap(screen.node(transition))
            assertEquals("com.samsung.android.wonderland.wallpaper.settings.picker.PickerReloadedActivity",
                shadowOf(startup).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun withoutTheReportingAgentNothingIsConfiguredAndNoHandlerInstalled() {
        startFromLauncher()
        assertNull(DiagMonState.configuration)
        assertSame(previousHandler, Thread.getDefaultUncaughtExceptionHandler())
        // Only WARN entries under the logger's tag are kept. One names the missing agent, the
        // other the skipped uncaught-exception logging.
        val warnings = ShadowLog.getLogsForTag(DiagMonLogger.TAG).filter { it.type == Log.WARN }.map { it.msg }
        assertTrue(warnings.contains("It is not supported : NO_DMA"))
        assertTrue(warnings.contains("UncaughtExceptionLogging can't be enabled because Configuration is null"))
    }

    @Test
    fun withTheAgentTheAgreedConfigurationReportsCrashesAndChainsToThePreviousHandler() {
        // A package under the agent's name with version code 1 is what sends the setup into the
        // configured branch.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = DiagMonLogger.AGENT_PACKAGE
            @Suppress("DEPRECATION")
            versionCode = 1
        })
        val chained = mutableListOf<Throwable>()
        // A recording handler is installed before the launch, so the test can see the app's
        // handler pass crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> chained.add(e) }
        startFromLauncher()

        val config = DiagMonState.configuration!!
        // configState must read 2 after setup, where resetReporting left it at 1.
        assertEquals(2, DiagMonState.configState)
        assertEquals("YOUR_SERVICE_ID", config.serviceId)
        // The service state's agreement and agreed flag are separate from the configuration's own
        // agreed flag, which stays false.
        assertEquals("D", config.serviceState.agreement)
        assertTrue(config.serviceState.agreed)
        assertFalse(config.agreed)

        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is UncaughtHandler)
        val crash = IllegalStateException("boom")
        // Calling the handler directly simulates a crash without throwing on a real thread.
        handler!!.uncaughtException(Thread.currentThread(), crash)
        // Anything the handler posted to the main looper runs here, before the chained call and
        // the broadcast are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The previous handler must have received the same throwable, exactly once.
        assertEquals(listOf<Throwable>(crash), chained)
        // single fails if the report broadcast was sent zero times or more than once; it must also
        // be addressed to the agent package.
        val report = shadowOf(app).broadcastIntents.single { it.action == "com.sec.android.diagmonagent.intent.REPORT_ERROR_APP" }
        assertEquals(DiagMonLogger.AGENT_PACKAGE, report.`package`)
        // The service ID travels nested: the DradaLia bundle holds a CFailLogUpload bundle, which
        // holds ServiceID.
        assertEquals("YOUR_SERVICE_ID",
            report.getBundleExtra("DradaLia")!!.getBundle("CFailLogUpload")!!.getString("ServiceID"))
    }
}
