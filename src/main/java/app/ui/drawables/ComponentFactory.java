/*
 * Builds one theme token object per call, choosing what to build from the kind number fixed at
 * construction. Colours and drawables are resolved from the owning ThemeComponents' theme context.
 * Most kinds pick between two resource ids using the owner's cached dark flag. Kinds 3, 7, 9 and
 * 12 call CollectionUtils.isDarkTheme again instead, and kinds 4 and 11 use fixed ids only. Kind 0
 * and the default branch unwrap an inset drawable to its content, and kind 3 swaps layer drawables
 * for a shared fallback.
 */
package app.ui.drawables;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import functions.Function0;

import utils.CollectionUtils;

import color.ColorUtils;

import graphics.DrawableUtils;

import theme.ThemeContext;

import tokens.AlertDialogTokens;
import tokens.ButtonTokens;
import tokens.CardStyle;
import tokens.ChipStyle;
import tokens.CommonTokens;
import tokens.DividerTokens;
import tokens.Drawables;
import tokens.ErrorStyle;
import tokens.IconStyle;
import tokens.ListTokens;
import tokens.SliderTokens;
import tokens.SwitchStyle;
import tokens.SwitchTokens;
import tokens.TabTokens;
import tokens.ThumbStyle;

// factory that builds the style structs
public final class ComponentFactory implements Function0 {
    /**
     * Selects the branch taken by invoke. Values 0 to 12 each build a specific type, and any other
     * value, such as the 13 that ThemeComponents passes, builds an ErrorStyle.
     */
    public final int kind;
    /**
     * Owner read only inside invoke. Kinds that use config.isDark rely on the flag it computed
     * once from its theme context.
     */
    public final ThemeComponents config;

    public ComponentFactory(ThemeComponents config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    /**
     * Builds a new object on every call; nothing in this method caches results, so each call
     * repeats all the resource lookups of its branch.
     */
    @Override
    public final Object invoke() {
        ThemeContext themeContext;
        boolean isDark;
        switch (kind) {
            case 0:
                ThemeContext themeContext2 = config.themeContext;
                boolean isDark2 = config.isDark;
                // In every dark/light ternary in this method, the dark theme takes the first id of
                // the pair and the light theme the second.
                Drawable cardDrawable = DrawableUtils.resolveDrawable(themeContext2, isDark2 ? 2131231194 : 2131231195);
                // use the content of an inset drawable when it has one
                Drawable cardContent;
                // Relies on short-circuit order: cardContent is assigned inside the condition only
                // when cardDrawable is an InsetDrawable. Otherwise, or when the inner drawable is
                // null, it falls back to cardDrawable itself. For example, an inset wrapping a
                // shape yields the shape, while a plain drawable passes through unchanged.
                if (!(cardDrawable instanceof InsetDrawable)
                        || (cardContent = ((InsetDrawable) cardDrawable).getDrawable()) == null) {
                    cardContent = cardDrawable;
                }
                return new CardStyle(CollectionUtils.resolveColor(themeContext2, isDark2 ? 2131100677 : 2131100678), CollectionUtils.resolveColor(themeContext2, isDark2 ? 2131100684 : 2131100685), CollectionUtils.resolveColor(themeContext2, isDark2 ? 2131100682 : 2131100683), CollectionUtils.resolveColor(themeContext2, isDark2 ? 2131100680 : 2131100681), CollectionUtils.resolveColor(themeContext2, isDark2 ? 2131100873 : 2131100874), new ResultDispatcher(0), cardContent);
            case 1:
                themeContext = config.themeContext;
                isDark = config.isDark;
                return new DividerTokens(CollectionUtils.resolveColor(themeContext, isDark ? 2131100939 : 2131100940), CollectionUtils.resolveColor(themeContext, isDark ? 2131101123 : 2131101124));
            case 2:
                themeContext = config.themeContext;
                isDark = config.isDark;
                // Only the first colour is adjusted with the 0.6 alpha factor; the second is
                // passed exactly as resolved.
                return new ListTokens(ColorUtils.applyAlpha(CollectionUtils.resolveColor(themeContext, isDark ? 2131101006 : 2131101007), 0.6f), CollectionUtils.resolveColor(themeContext, isDark ? 2131101029 : 2131101030));
            case 3:
                ThemeContext themeContext3 = config.themeContext;
                // Unlike most kinds, this branch calls isDarkTheme for each of its three lookups
                // instead of reading config.isDark.
                long trackColor = CollectionUtils.resolveColor(themeContext3, CollectionUtils.isDarkTheme(themeContext3) ? 2131100969 : 2131100968);
                long trackColor2 = CollectionUtils.resolveColor(themeContext3, CollectionUtils.isDarkTheme(themeContext3) ? 2131100971 : 2131100970);
                Drawable trackDrawable = DrawableUtils.resolveDrawable(themeContext3, CollectionUtils.isDarkTheme(themeContext3) ? 2131231254 : 2131231253);
                // layer drawables are replaced by the default drawable
                if (trackDrawable instanceof LayerDrawable) {
                    trackDrawable = null;
                }
                return new SwitchStyle(trackColor, trackColor2, trackDrawable == null ? Drawables.fallback : trackDrawable);
            case 4:
                ThemeContext themeContext4 = config.themeContext;
                // No dark variants: the four drawables come from fixed ids resolved against the
                // theme context. Kind 11 follows the same pattern.
                return new ThumbStyle(DrawableUtils.resolveDrawable(themeContext4, 2131231074), DrawableUtils.resolveDrawable(themeContext4, 2131231071), DrawableUtils.resolveDrawable(themeContext4, 2131231075), DrawableUtils.resolveDrawable(themeContext4, 2131231072));
            case 5:
                themeContext = config.themeContext;
                isDark = config.isDark;
                // Mixes fixed ids with two dark/light pairs. The third and sixth arguments resolve
                // the same id, as do the last two.
                return new SliderTokens(CollectionUtils.resolveColor(themeContext, 2131101224), CollectionUtils.resolveColor(themeContext, 2131101223), CollectionUtils.resolveColor(themeContext, 2131099904), CollectionUtils.resolveColor(themeContext, 2131101064), CollectionUtils.resolveColor(themeContext, isDark ? 2131101066 : 2131101065), CollectionUtils.resolveColor(themeContext, 2131099904), CollectionUtils.resolveColor(themeContext, 2131099933), CollectionUtils.resolveColor(themeContext, isDark ? 2131101071 : 2131101072), CollectionUtils.resolveColor(themeContext, isDark ? 2131101073 : 2131101074), CollectionUtils.resolveColor(themeContext, 2131101070), CollectionUtils.resolveColor(themeContext, 2131101228), CollectionUtils.resolveColor(themeContext, 2131101228));
            case 6:
                themeContext = config.themeContext;
                isDark = config.isDark;
                return new ChipStyle(CollectionUtils.resolveColor(themeContext, isDark ? 2131101102 : 2131101103), CollectionUtils.resolveColor(themeContext, isDark ? 2131101096 : 2131101097));
            case 7:
                ThemeContext themeContext5 = config.themeContext;
                return new SwitchTokens(CollectionUtils.resolveColor(themeContext5, 2131101142), CollectionUtils.resolveColor(themeContext5, CollectionUtils.isDarkTheme(themeContext5) ? 2131101139 : 2131101138), CollectionUtils.resolveColor(themeContext5, 2131101132), CollectionUtils.resolveColor(themeContext5, 2131101125));
            case 8:
                themeContext = config.themeContext;
                isDark = config.isDark;
                // The third, fifth and seventh arguments resolve the same dark/light pair of ids.
                return new TabTokens(CollectionUtils.resolveColor(themeContext, isDark ? 2131101195 : 2131101194), CollectionUtils.resolveColor(themeContext, isDark ? 2131101174 : 2131101173), CollectionUtils.resolveColor(themeContext, isDark ? 2131101186 : 2131101185), CollectionUtils.resolveColor(themeContext, isDark ? 2131101203 : 2131101202), CollectionUtils.resolveColor(themeContext, isDark ? 2131101186 : 2131101185), CollectionUtils.resolveColor(themeContext, isDark ? 2131101191 : 2131101190), CollectionUtils.resolveColor(themeContext, isDark ? 2131101186 : 2131101185), CollectionUtils.resolveColor(themeContext, isDark ? 2131101183 : 2131101182), CollectionUtils.resolveColor(themeContext, isDark ? 2131101176 : 2131101175));
            case 9:
                ThemeContext themeContext6 = config.themeContext;
                return new AlertDialogTokens(CollectionUtils.resolveColor(themeContext6, CollectionUtils.isDarkTheme(themeContext6) ? 2131100823 : 2131100824), CollectionUtils.resolveColor(themeContext6, CollectionUtils.isDarkTheme(themeContext6) ? 2131100805 : 2131100806), CollectionUtils.resolveColor(themeContext6, CollectionUtils.isDarkTheme(themeContext6) ? 2131100809 : 2131100810), CollectionUtils.resolveColor(themeContext6, CollectionUtils.isDarkTheme(themeContext6) ? 2131100815 : 2131100816));
            case 10:
                themeContext = config.themeContext;
                isDark = config.isDark;
                return new ButtonTokens(CollectionUtils.resolveColor(themeContext, isDark ? 2131100753 : 2131100754), CollectionUtils.resolveColor(themeContext, isDark ? 2131100760 : 2131100761));
            case 11:
                ThemeContext themeContext7 = config.themeContext;
                return new IconStyle(DrawableUtils.resolveDrawable(themeContext7, 2131231063), DrawableUtils.resolveDrawable(themeContext7, 2131231060), DrawableUtils.resolveDrawable(themeContext7, 2131231064), DrawableUtils.resolveDrawable(themeContext7, 2131231061));
            case 12:
                ThemeContext themeContext8 = config.themeContext;
                return new CommonTokens(CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131101006 : 2131101007), CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131100706 : 2131100707), CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131101023 : 2131101024), CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131101025 : 2131101026), CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131101010 : 2131101011), CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131101060 : 2131101061), CollectionUtils.resolveColor(themeContext8, CollectionUtils.isDarkTheme(themeContext8) ? 2131101008 : 2131101009));
            // Reached by any kind outside 0 to 12. It unwraps an inset drawable like kind 0 does,
            // but replaces errorDrawable only when the inner drawable is non-null. Any other
            // result from resolveDrawable is passed to ErrorStyle as returned.
            default:
                ThemeContext themeContext9 = config.themeContext;
                Drawable errorDrawable = DrawableUtils.resolveDrawable(themeContext9, 2131231112);
                // use the content of an inset drawable when it has one
                if (errorDrawable instanceof InsetDrawable) {
                    Drawable inner = ((InsetDrawable) errorDrawable).getDrawable();
                    if (inner != null) {
                        errorDrawable = inner;
                    }
                }
                return new ErrorStyle(errorDrawable);
        }
    }
}
