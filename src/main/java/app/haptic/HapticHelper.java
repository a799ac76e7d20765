/*
 * A singleton that logs the index at verbose level, then asks the view to perform the haptic
 * feedback constant that HapticConstants maps from that index. getLogTag returns a fixed tag for
 * the PaneLayoutCallback interface.
 */
package app.haptic;

import android.view.View;

import app.log.DebugLog;
import pelvero.PaneLayoutCallback;
import haptics.HapticConstants;

public final class HapticHelper implements PaneLayoutCallback {
    public static final HapticHelper INSTANCE = new HapticHelper();

    public final void performHaptic(int i, View view) {
        DebugLog.verbose(this, "performHaptic index=" + i);
        view.performHapticFeedback(HapticConstants.toHapticConstant(i));
    }

    @Override
    public final String getLogTag() {
        return "HapticFeedbackHelper";
    }
}
