/*
 * Works out device traits from Samsung system features and properties. When the companion is first
 * used, bnrMode scans every FoldType and keeps the last one whose primary or secondary floating
 * feature is true, or BAR if none is. getOneUiVersion reads the One UI version property only when
 * the experience feature is present. It returns -1 when that feature is missing or reading the
 * property throws.
 */
package app.util2

import android.content.Context
import android.os.SemSystemProperties
import android.util.Log
import com.samsung.android.feature.SemFloatingFeature

class DeviceUtil(private val mContext: Context) {
    companion object {
        var bnrMode = app.util2.FoldType.BAR

        init {
            // The last fold type whose floating feature is enabled wins.
            for(state in app.util2.FoldType.entries) {
                if(SemFloatingFeature.getInstance().getBoolean(state.primaryFeatureKey) ||
                    SemFloatingFeature.getInstance().getBoolean(state.secondaryFeatureKey)) {
                    bnrMode = state
                }
            }
        }
    }
    fun getOneUiVersion(): Int {

        val packageManager = mContext.packageManager
        val isOneUi = packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile") ||
                packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")
        if (isOneUi) {
            try {
                val prop =
                    SemSystemProperties.get("ro.build.version.oneui")
                // toInt throws on a non-numeric value, and the catch turns that into a warning and
                // the -1 below.
                return prop.toInt()
            } catch (e: Exception) {
                Log.w(
                    "DeviceUtil",
                    "device does not have one ui version $e"
                )
            }
        }
        return -1
    }
}
