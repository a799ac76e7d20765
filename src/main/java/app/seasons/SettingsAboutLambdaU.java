/*
 * Packs four deferred composable calls in one Function2, selected by switching_field, with first
 * and second holding the captured arguments. Kind 0 draws a section title, and kind 1 renders
 * items through CollectionUtils.render with a FeatureManager. Kind 2 draws a title with a
 * subtitle, and any other kind calls StartScreenUi.AdaptiveLayout. Each branch unboxes the int
 * argument and passes fixed flag inputs instead of a stored changed value.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import blocks.ComposeBlock;
import app.ui3.StartupComposables;
import app.ui3.StartScreenUi;
import lang.Unit;
import functions.Function2;
import lists.CollectionUtils;
import app.storage.prefs.FeatureManager;

import java.util.List;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaU implements Function2 {
    public final int switching_field;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke(Object composer, Object i) {
        int kind = this.switching_field;
        Object obj = this.first;
        Object obj2 = this.second;
        Composer $composer = (Composer) composer;
        return switch (kind) {
            case 0 -> {
                ((Integer) i).intValue();
                AboutScreenKt.SectionTitle(ComposerHelper.changedFlags(7), $composer, (Modifier2) obj, (String) obj2);
                yield Unit.INSTANCE;
            }
            case 1 -> {
                FeatureManager manager = (FeatureManager) obj;
                List items = (List) obj2;
                ((Integer) i).intValue();
                CollectionUtils.render(manager, items, $composer, ComposerHelper.changedFlags(385));
                yield Unit.INSTANCE;
            }
            case 2 -> {
                String subtitle = (String) obj;
                // first holds the constructor's str2 and second its str, so str is the title and
                // str2 the subtitle.
                String title = (String) obj2;
                ((Integer) i).intValue();
                StartScreenUi.TitleWithSubtitle(title, subtitle, $composer, ComposerHelper.changedFlags(7));
                yield Unit.INSTANCE;
            }
            default -> {
                ComposeBlock settingsEntry = StartupComposables.settingsEntry;
                ((Integer) i).intValue();
                StartScreenUi.AdaptiveLayout((ComposeBlock) obj2, (Modifier2) obj, $composer, ComposerHelper.changedFlags(55));
                yield Unit.INSTANCE;
            }
        };
    }

    /**
     * i is ignored, and i2 is the kind, normally 0 or 1, with first and second typed to match that
     * branch.
     */
    public SettingsAboutLambdaU(int i, int i2, Object obj, Object obj2) {
        this.switching_field = i2;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The leading int is ignored; the strings are stored in reverse slots, and invoke reads them
     * back from there.
     */
    public SettingsAboutLambdaU(int i, String str, String str2) {
        this.switching_field = 2;
        this.second = str;
        this.first = str2;
    }

    /**
     * Stores the modifier in first and the block in second, as the AdaptiveLayout branch expects.
     * The int is ignored.
     */
    public SettingsAboutLambdaU(ComposeBlock block, Modifier2 modifier, int i) {
        this.switching_field = 3;
        ComposeBlock settingsEntry = StartupComposables.settingsEntry;
        this.second = block;
        this.first = modifier;
    }
}
