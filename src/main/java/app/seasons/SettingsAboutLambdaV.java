/*
 * Three deferred composable calls share one Function2, selected by switching_field. Each
 * constructor fixes the kind and fills modifier, first, second, third and flag. Kind 0 draws an
 * about-screen InfoRow with two strings and a painter, kind 1 a StartScreenUi.FadeInItem with a
 * label, a callback and content, and kind 2 a ViewUtils.SlotPairLayout of three blocks.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;

import ui.Modifier2;
import blocks.ComposeBlock;
import painting.Painter;
import app.ui3.StartScreenUi;
import app.ui.seekbar.ViewUtils;
import lang.Unit;
import functions.Function0;
import functions.Function2;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaV implements Function2 {
    public final int switching_field;
    public final Modifier2 modifier;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    @Override
    public final Object invoke(Object obj, Object i) {
        int i2 = this.switching_field;
        Modifier2 modifier = this.modifier;
        Object obj2 = this.first;
        Object obj3 = this.second;
        Object obj4 = this.third;
        boolean z = this.flag;
        Composer $composer = (Composer) obj;
        ((Integer) i).intValue();
        switch (i2) {
            case 0 -> {
                // Each branch uses a fixed flag input, and the trailing int constructor argument
                // is never stored.
                int u = ComposerHelper.changedFlags(7);
                AboutScreenKt.InfoRow(modifier, (String) obj2, (String) obj3, (Painter) obj4, z, $composer, u);
            }
            case 1 -> {
                int u2 = ComposerHelper.changedFlags(27649);
                // The Function0 is handed to FadeInItem, not invoked here, and the block in third
                // becomes the item's content.
                StartScreenUi.FadeInItem(modifier, (String) obj2, (Function0) obj3, z, (ComposeBlock) obj4, $composer, u2);
            }
            // Default handles kind 2, which only the first constructor sets, and passes the two
            // slot blocks ahead of the flag and modifier.
            default -> {
                int u3 = ComposerHelper.changedFlags(24631);
                ViewUtils.SlotPairLayout((ComposeBlock) obj2, (ComposeBlock) obj3, z, modifier, (ComposeBlock) obj4, $composer, u3);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The order of first, second and third must match the casts in the SlotPairLayout branch.
     */
    public SettingsAboutLambdaV(ComposeBlock block, ComposeBlock block2, boolean z, Modifier2 modifier, ComposeBlock block3, int i) {
        this.switching_field = 2;
        this.first = block;
        this.second = block2;
        this.flag = z;
        this.modifier = modifier;
        this.third = block3;
    }

    public SettingsAboutLambdaV(Modifier2 modifier, String str, Function0 function0, boolean z, ComposeBlock block, int i) {
        this.switching_field = 1;
        this.modifier = modifier;
        this.first = str;
        this.second = function0;
        this.flag = z;
        this.third = block;
    }

    public SettingsAboutLambdaV(Modifier2 modifier, String str, String str2, Painter painter, boolean z, int i) {
        this.switching_field = 0;
        this.modifier = modifier;
        this.first = str;
        this.second = str2;
        this.third = painter;
        this.flag = z;
    }
}
