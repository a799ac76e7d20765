package app.seasons;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ColorTokens {
    public static final float iconSize = 24;
    /**
     * The interpolator is created on first access through case 0 of LocalValueFactory.
     */
    public static final Lazy lazyInterpolator = LazyKt.lazy(new LocalValueFactory(0));

    public static long resolveTintColor(Composer $composer) {
        Composer $composer2 = $composer;
        // startReplaceGroup and endReplaceGroup must stay paired. An early return in between would
        // leave the group open.
        $composer2.startReplaceGroup(79138268);
        // Picks one of two colours depending on the dark theme.
        long tintColor = ColorKt.Color(DarkThemeKt.isSystemInDarkTheme($composer2, 0) ? 4288387995L : 4284703587L);
        $composer2.endReplaceGroup();
        return tintColor;
    }

    public static long resolveAccentColor(Composer $composer) {
        Composer $composer2 = $composer;
        $composer2.startReplaceGroup(1784718915);
        long accentColor = ColorKt.Color(DarkThemeKt.isSystemInDarkTheme($composer2, 0) ? 4294638330L : 4280624421L);
        $composer2.endReplaceGroup();
        return accentColor;
    }
}
