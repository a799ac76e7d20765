/*
 * Wraps block in a theme. It picks a component set by dark mode, builds a text style with a single
 * font, fills unspecified colors from the scheme, and reads a system setting into a flag. The flag
 * and the resolved colors are provided as composition locals around ThemedContent.
 */
package theme.compose

import android.content.Context
import android.provider.Settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.feedback.ResourceDefaults
import app.scene.LocalConfiguration
import app.seasons.LocalValueFactory
import app.storage.prefs.Dialogs
import app.textstyle.ImmersiveScrollUpdateListener
import app.textstyle.TextStyleProvider

import arrays.ArrayUtils

import engine.core.ComposerHelper
import engine.core.CompositionLocal

import fonts.FontFactory

import lambdas.ComposeBlock

import strings.StringUtils

import themes.ComponentSet
import themes.ThemeLocals

/**
 * This composition local carries the Boolean that themeContent reads from the system setting.
 */
@JvmField
val DefaultTheme = CompositionLocal(LocalValueFactory(8))

@Composable
fun themeContent(darkTheme: Boolean = ThemeLocals.LocalDarkTheme.current as Boolean, themeColors: ThemeColors = if (darkTheme) ThemeDefaults.dark else ThemeDefaults.light, block: ComposeBlock) {

    val androidContext = LocalConfiguration.localContext.current as Context

    // Dark mode selects defaultSpecB and light selects defaultSpecA; the current value must be a
    // ComponentSet or the cast throws.
    val colors = (if (darkTheme) ResourceDefaults.defaultSpecB else ResourceDefaults.defaultSpecA).current as ComponentSet

    val fontFamily = Dialogs(ArrayUtils.asList(arrayOf(FontFactory.create(null, 14))))

    val platformStyle = ImmersiveScrollUpdateListener(false)

    val textStyle = TextStyleProvider(colors.scheme().text, 0L, null, fontFamily, platformStyle, 0, 16252894)

    // 16L marks an unspecified color that falls back to the scheme.
    val resolvedColors = remember(themeColors, colors) {
        // These fallbacks are keyed on themeColors and colors, so they rerun only when either
        // changes; each of the eight slots keeps the caller's value unless it is 16L.
        val A = if (themeColors.primary != 16L) themeColors.primary else colors.scheme().primary
        val B =  if (themeColors.text != 16L) themeColors.text else colors.scheme().text
        val C =  if (themeColors.secondary != 16L) themeColors.secondary else colors.scheme().secondary
        val D =  if (themeColors.tertiary != 16L) themeColors.tertiary else colors.scheme().tertiary

        val E =  if (themeColors.background != 16L) themeColors.background else colors.scheme().background
        val F =  if (themeColors.surface != 16L) themeColors.surface else colors.scheme().surface
        val G =  if (themeColors.outline != 16L) themeColors.outline else colors.scheme().outline
        val H =  if (themeColors.highlight != 16L) themeColors.highlight else colors.scheme().highlight

        ThemeColors(
            primary = A,
            text = B,
            secondary = C,
            tertiary = D,
            background = E,
            surface = F,
            outline = G,
            highlight = H
        )
    }

    // The setting is read on every composition; a missing value becomes an empty string, and only
    // a non-blank value makes the flag true.
    val isOneUI = androidContext.let { context ->
        val currentThemePack = Settings.System.getString(
            context.contentResolver,
            "current_sec_active_themepackage"
        ).let { it ?: "" }

        !StringUtils.isBlank(currentThemePack)
    }

    // Children see the flag through DefaultTheme and the merged palette through LocalThemeColors.
    ComposerHelper.provide(
        DefaultTheme provides isOneUI,
        ThemeDefaults.LocalThemeColors provides resolvedColors) {
        ThemedContent(colors, darkTheme, textStyle, block)
    }
}
