/*
 * Holds every argument of one AboutScreenKt.AnimatedLabel call and replays it when invoked with a
 * composer. It passes the text, the two longs, the int, the flag and the defaults mask in their
 * stored order.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import lang.Unit;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaM implements Function2 {
    public final Modifier2 modifier;
    public final String text;
    public final long firstLong;
    public final int count;
    public final long secondLong;
    public final boolean flag;
    public final int changed;
    /**
     * Passed unchanged as the last argument, unlike changed, which gets bit 1 set.
     */
    public final int defaults;

    @Override
    public final Object invoke(Object obj, Object i) {
        Modifier2 modifier = this.modifier;
        String str = this.text;
        long j = this.firstLong;
        int j2 = this.count;
        long j3 = this.secondLong;
        boolean z = this.flag;
        int $changed = this.changed;
        int $default = this.defaults;
        Composer $composer = (Composer) obj;
        ((Integer) i).intValue();
        // A changed value of 0 gives a flags input of 1, and a changed value of 8 gives 9.
        int u = ComposerHelper.changedFlags($changed | 1);
        AboutScreenKt.AnimatedLabel(modifier, str, j, j2, j3, z, $composer, u, $default);
        return Unit.INSTANCE;
    }

    public SettingsAboutLambdaM(Modifier2 modifier, String text, long j, int j2, long j3, boolean z, int i, int i2) {
        this.modifier = modifier;
        this.text = text;
        this.firstLong = j;
        this.count = j2;
        this.secondLong = j3;
        this.flag = z;
        this.changed = i;
        this.defaults = i2;
    }
}
