/*
 * Deferred about-screen call that draws either the device info (switching_field 0) or the license
 * item (any other value) with the captured modifier. The composer is passed through, and the int
 * argument is only unboxed.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import lang.Unit;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaJ implements Function2 {
    public final int switching_field;
    public final Modifier2 modifier;

    @Override
    public final Object invoke(Object composer, Object i) {
        int index = this.switching_field;
        Modifier2 modifier = this.modifier;
        Composer $composer = (Composer) composer;
        ((Integer) i).intValue();
        switch (index) {
            case 0 -> {
                // Fixed flag inputs, 1 here and 7 below, are used because no changed value is
                // stored.
                int u = ComposerHelper.changedFlags(1);
                AboutScreenKt.DeviceInfo(modifier, $composer, u);
            }
            default -> {
                int u2 = ComposerHelper.changedFlags(7);
                AboutScreenKt.LicenseItem(modifier, $composer, u2);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The middle int is ignored, and the third picks the branch.
     */
    public SettingsAboutLambdaJ(Modifier2 modifier, int i, int i2) {
        this.switching_field = i2;
        this.modifier = modifier;
    }
}
