/*
 * Holds shared constants and two composable color lookups. Each lookup opens a group on the
 * composer, picks one of two packed color values depending on the dark check, converts it through
 * AlphaDefaults.color, and closes the group before returning.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerImpl;

import graphics.AlphaDefaults;
import lang.Lazy;
import util.Lazies;

public abstract class ColorTokens {
    public static final float iconSize = 24;
    /**
     * Created lazily from LocalValueFactory kind 0, which builds an AccelerateInterpolator on
     * first access.
     */
    public static final Lazy lazyInterpolator = Lazies.lazy(new LocalValueFactory(0));

    public static long resolveTintColor(Composer $composer) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        // The start and end group calls must stay paired, and the color is computed between them.
        $composer2.startGroup(79138268);
        long tintColor = AlphaDefaults.color(Lazies.isDark($composer2) ? 4288387995L : 4284703587L);
        $composer2.endGroup(false);
        return tintColor;
    }

    public static long resolveAccentColor(Composer $composer) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startGroup(1784718915);
        long accentColor = AlphaDefaults.color(Lazies.isDark($composer2) ? 4294638330L : 4280624421L);
        $composer2.endGroup(false);
        return accentColor;
    }
}
