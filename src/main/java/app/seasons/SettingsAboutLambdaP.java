/*
 * Captures a modifier, a painter and a flag for one AboutScreenKt.AnimatedIcon call and replays it
 * when invoked with a composer. The int argument must be an Integer, but its value is not used.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import painting.Painter;
import lang.Unit;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaP implements Function2 {
    public final Modifier2 modifier;
    public final Painter painter;
    public final boolean flag;
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object i) {
        Modifier2 modifier = this.modifier;
        Painter painter = this.painter;
        boolean z = this.flag;
        int $changed = this.changed;
        Composer $composer = (Composer) obj;
        ((Integer) i).intValue();
        // The stored changed value is ORed with 1 before ComposerHelper.changedFlags converts it,
        // so 2 becomes 3.
        int u = ComposerHelper.changedFlags($changed | 1);
        AboutScreenKt.AnimatedIcon(modifier, painter, z, $composer, u);
        return Unit.INSTANCE;
    }

    public SettingsAboutLambdaP(Modifier2 modifier, Painter painter, boolean z, int i) {
        this.modifier = modifier;
        this.painter = painter;
        this.flag = z;
        this.changed = i;
    }
}
