package diaglog

import android.content.Context
import android.content.pm.PackageManager

/** Log tag of the error-reporting client and the kind of reporting agent on the device. */
object DiagMonLogger {
    const val TAG = "DIAGMON_SDK"

    /** Package of the reporting agent, a separate app. */
    const val AGENT_PACKAGE = "com.sec.android.diagmonagent"

    /**
     * 1 when the reporting agent is installed (it keeps the user's agreement in a service state),
     * 0 when it is not (NO_DMA).
     */
    @JvmStatic
    fun getSupportType(context: Context): Int =
        try {
            context.packageManager.getPackageInfo(AGENT_PACKAGE, 0)
            1
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
}
