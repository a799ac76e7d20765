/*
 * Reports whether desktop mode is on by reading a vendor flag from the current Configuration, but
 * only on devices whose floating feature table advertises desktop support; otherwise, and for a
 * null context, it answers false.
 */
package lockscreen;

import android.content.Context;
import android.content.res.Configuration;

import com.samsung.android.feature.SemFloatingFeature;

public abstract class DesktopModeUtils {

    public static final boolean knoxDesktopSupported = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP");

    public static boolean isDesktopModeEnabled(Context context){
        if (context == null){
            return false;
        }

        if (knoxDesktopSupported){
            Configuration configuration = context.getResources().getConfiguration();
            // The desktop-mode flag is a vendor Configuration field, read reflectively; 0 where it is missing.
            int desktopModeEnabled;
            try {
                desktopModeEnabled = Configuration.class.getField("semDesktopModeEnabled").getInt(configuration);
            } catch (ReflectiveOperationException e) {
                desktopModeEnabled = 0;
            }
            // Only exactly 1 counts as enabled, so a missing field, read as 0, gives false.
            return desktopModeEnabled == 1;
        }

        return false;
    }
}
