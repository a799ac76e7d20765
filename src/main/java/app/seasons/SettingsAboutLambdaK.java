/*
 * Deferred call to AboutScreenKt.ResourceText with a captured modifier and index, run when invoked
 * with a composer. The int argument is only unboxed.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import lang.Unit;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaK implements Function2 {
    public final Modifier2 modifier;
    public final int index;
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object i) {
        Modifier2 modifier = this.modifier;
        int index = this.index;
        int $changed = this.changed;
        Composer $composer = (Composer) obj;
        ((Integer) i).intValue();
        // The stored changed value gets its lowest bit set before conversion, so a changed value
        // of 6 becomes 7.
        int u = ComposerHelper.changedFlags($changed | 1);
        AboutScreenKt.ResourceText(modifier, index, $composer, u);
        return Unit.INSTANCE;
    }

    public SettingsAboutLambdaK(Modifier2 modifier, int i, int i2) {
        this.modifier = modifier;
        this.index = i;
        this.changed = i2;
    }
}
