/*
 * Deferred composable call that replays one of two UI functions with its captured arguments when
 * called with a composer and an int. The constructor used fixes switching_field. Kind 0 calls
 * AboutScreenKt.VersionRow with the captured text, and kind 1 calls StartScreenUi.StackedLayout
 * with the captured block. Both pass the stored changed value, with bit 1 set, through
 * ComposerHelper.changedFlags.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import blocks.ComposeBlock;
import ui.Modifier2;
import app.ui3.StartupComposables;
import app.ui3.StartScreenUi;
import lang.Unit;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaI implements Function2 {
    public final int switching_field;
    public final Object payload;
    public final Modifier2 modifier;
    public final int changed;

    @Override
    public final Object invoke(Object composer, Object i) {
        int kind = this.switching_field;
        Object obj = this.payload;
        Modifier2 modifier = this.modifier;
        int $changed = this.changed;
        Composer $composer = (Composer) composer;
        return switch (kind) {
            // Default catches kind 0, the only other value the constructors set. The int argument
            // is unboxed only for its cast, so a non-Integer throws ClassCastException.
            default -> {
                ((Integer) i).intValue();
                AboutScreenKt.VersionRow(ComposerHelper.changedFlags($changed | 1), $composer, modifier, (String) obj);
                yield Unit.INSTANCE;
            }
            case 1 -> {
                ComposeBlock settingsEntry = StartupComposables.settingsEntry;
                ((Integer) i).intValue();
                StartScreenUi.StackedLayout((ComposeBlock) obj, modifier, $composer, ComposerHelper.changedFlags($changed | 1));
                yield Unit.INSTANCE;
            }
        };
    }

    public SettingsAboutLambdaI(Modifier2 modifier, String str, int i) {
        this.switching_field = 0;
        this.modifier = modifier;
        this.payload = str;
        this.changed = i;
    }

    public SettingsAboutLambdaI(ComposeBlock block, Modifier2 modifier, int i) {
        this.switching_field = 1;
        // Reading StartupComposables.settingsEntry only makes sure that class is initialized; the
        // value is not stored.
        ComposeBlock settingsEntry = StartupComposables.settingsEntry;
        this.payload = block;
        this.modifier = modifier;
        this.changed = i;
    }
}
