/*
 * Captures the arguments of one AboutScreenKt.TwoColumnRow call (a modifier, a float, an int line
 * limit and text) and replays it when invoked with a composer.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import lang.Unit;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaO implements Function2 {
    public final Modifier2 modifier;
    public final float percent;
    public final int lineLimit;
    public final String text;
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object i) {
        Modifier2 modifier = this.modifier;
        float percent = this.percent;
        int lineLimit = this.lineLimit;
        String str = this.text;
        int $changed = this.changed;
        Composer $composer = (Composer) obj;
        ((Integer) i).intValue();
        // Setting the low bit leaves odd changed values as they are: 3 stays 3, and 4 becomes 5.
        int u = ComposerHelper.changedFlags($changed | 1);
        AboutScreenKt.TwoColumnRow(modifier, percent, lineLimit, str, $composer, u);
        return Unit.INSTANCE;
    }

    public SettingsAboutLambdaO(Modifier2 modifier, float f, int i, String str, int i2) {
        this.modifier = modifier;
        this.percent = f;
        this.lineLimit = i;
        this.text = str;
        this.changed = i2;
    }
}
