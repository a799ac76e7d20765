/*
 * Captures one AboutScreenKt.AboutItemButton call (modifier, index and an onClick callback) and
 * replays it when invoked with a composer. The callback is passed on, not run here.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import lang.Unit;
import functions.Function0;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaR implements Function2 {
    public final Modifier2 modifier;
    public final int index;
    public final Function0 onClick;
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object i) {
        Modifier2 modifier = this.modifier;
        int index = this.index;
        Function0 onClick = this.onClick;
        int $changed = this.changed;
        Composer $composer = (Composer) obj;
        ((Integer) i).intValue();
        // ORing with 1 means even changed values gain the low bit, such as 4 becoming 5, before
        // conversion.
        int u = ComposerHelper.changedFlags($changed | 1);
        AboutScreenKt.AboutItemButton(modifier, index, onClick, $composer, u);
        return Unit.INSTANCE;
    }

    public SettingsAboutLambdaR(Modifier2 modifier, int i, Function0 function0, int i2) {
        this.modifier = modifier;
        this.index = i;
        this.onClick = function0;
        this.changed = i2;
    }
}
