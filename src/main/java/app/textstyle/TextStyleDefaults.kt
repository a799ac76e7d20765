/*
 * Holds default text-style values and merges optional overrides into a base TextStyle. Each
 * argument has its own unset marker: null for objects, 16L for color and baselineShift, and no
 * bits under 0xff00000000 for fontSize and letterSpacing. mergeStyle returns the base object
 * itself when nothing that is set differs from it. Otherwise it builds a new style and takes every
 * unset field from the base. The foreground brush comes from brush, or from color when brush is
 * null, and is then reconciled with the base's foreground.
 */
package app.textstyle

import app.brush.Brush
import app.brush.BrushAlphaSupplier
import app.brush.BrushBlend
import app.brush.BrushPaint
import app.brush.BrushShader
import app.brush.BrushStyle
import app.brush.ColorBrush
import app.brush.EmptyBrush
import app.storage.prefs.FontFamily
import app.storage.prefs.FontStyle
import app.storage.prefs.FontSynthesis
import app.storage.prefs.FontWeight
import app.ui.seekbar.AxisRanges
import app.ui.seekbar.DpUtils
import draw.DrawDecoration
import engine.config.TextLocale
import errors.NoWhenBranchException
import helpers.EmojiCompatHelper
import graphics.AlphaDefaults
import graphics.ColorUtils
import graphics.ShaderBrush
import graphics.ShadowStyle
import graphics.SolidColorBrush

object TextStyleDefaults {

    /**
     * Font size 14 sp and letter spacing 0 sp, as Long values from DpUtils.sp.
     */
    @JvmField
    val defaultFontSize: Long = DpUtils.sp(14)
    @JvmField
    val defaultLetterSpacing: Long = DpUtils.sp(0)
    @JvmField
    val defaultBaselineShift: Long = ColorUtils.fallback
    // 16L is the packed value of an unset color
    @JvmField
    val defaultBrush: Brush = if (ColorUtils.primary != 16L) ColorBrush(ColorUtils.primary) else EmptyBrush.INSTANCE

    @JvmStatic
    fun mergeStyle(
        base: TextStyle,
        color: Long,
        brush: AlphaDefaults?,
        alpha: Float,
        fontSize: Long,
        fontWeight: FontWeight?,
        fontStyle: FontStyle?,
        fontSynthesis: FontSynthesis?,
        fontFamily: FontFamily?,
        fontFeatures: String?,
        letterSpacing: Long,
        shader: BrushShader?,
        paint: BrushPaint?,
        locale: TextLocale?,
        baselineShift: Long,
        blendMode: BrushBlend?,
        shadow: ShadowStyle?,
        decoration: DrawDecoration?
    ): TextStyle {
        // A unit value without type bits is unset
        val sizeUnset = (fontSize and 0xff00000000L) == 0L
        // Example: a letterSpacing of 0 has none of the 0xff00000000 bits, so the base
        // letterSpacing is kept.
        val spacingUnset = (letterSpacing and 0xff00000000L) == 0L

        // Nothing differs from the base style: reuse it
        if ((sizeUnset || AxisRanges.isSame(fontSize, base.fontSize)) &&
            (brush != null || color == 16L || ColorUtils.isSame(color, base.foreground.color())) &&
            (fontStyle == null || fontStyle == base.fontStyle) &&
            (fontWeight == null || fontWeight == base.fontWeight) &&
            (fontFamily == null || fontFamily === base.fontFamily) &&
            (spacingUnset || AxisRanges.isSame(letterSpacing, base.letterSpacing)) &&
            (blendMode == null || blendMode == base.blendMode) &&
            brush == base.foreground.brush() &&
            (brush == null || alpha == base.foreground.alpha()) &&
            (fontSynthesis == null || fontSynthesis == base.fontSynthesis) &&
            (fontFeatures == null || fontFeatures == base.fontFeatures) &&
            (shader == null || shader == base.shader) &&
            (paint == null || paint == base.paint) &&
            (locale == null || locale == base.locale) &&
            (baselineShift == 16L || ColorUtils.isSame(baselineShift, base.baselineShift)) &&
            (shadow == null || shadow == base.shadow) &&
            (decoration == null || decoration == base.decoration)
        ) {
            // A set brush overrides color, so color is not compared in that case. The brush must
            // equal the base's brush, and its alpha must match the base's alpha. fontFamily is
            // compared by identity and the other fields by equality.
            return base
        }

        // A SolidColorBrush becomes a ColorBrush of applyAlpha's result, or EmptyBrush when that
        // result is 16L. A ShaderBrush is wrapped in a BrushStyle with the alpha. Any other brush
        // type throws.
        var newBrush: Brush = if (brush != null) {
            when (brush) {
                is SolidColorBrush -> {
                    val picked = EmojiCompatHelper.applyAlpha(brush.color, alpha)
                    if (picked != 16L) ColorBrush(picked) else EmptyBrush.INSTANCE
                }
                is ShaderBrush -> BrushStyle(brush, alpha)
                else -> throw NoWhenBranchException(0)
            }
        } else if (color != 16L) ColorBrush(color) else EmptyBrush.INSTANCE

        val current = base.foreground
        // When both the new brush and the base foreground are BrushStyle, a NaN alpha is replaced
        // by the number that BrushAlphaSupplier(current, 0) returns.
        if (newBrush is BrushStyle && current is BrushStyle) {
            val pen = (newBrush as BrushStyle).value
            val v = (newBrush as BrushStyle).alpha
            newBrush = BrushStyle(pen, if (v.isNaN()) (BrushAlphaSupplier(current, 0).invoke() as Number).toFloat() else v)
        } else if (newBrush !is BrushStyle) {
            // A BrushStyle foreground in the base is kept whenever the new brush is not a
            // BrushStyle, even a ColorBrush built from color.
            if (current is BrushStyle) {
                newBrush = current
            } else if (newBrush.equals(EmptyBrush.INSTANCE)) {
                // An empty new brush over a base foreground that is not a BrushStyle is replaced
                // by what BrushAlphaSupplier(current, 1) returns.
                newBrush = BrushAlphaSupplier(current, 1).invoke() as Brush
            }
        }

        return TextStyle(
            newBrush,
            if (sizeUnset) base.fontSize else fontSize,
            fontWeight ?: base.fontWeight,
            fontStyle ?: base.fontStyle,
            fontSynthesis ?: base.fontSynthesis,
            fontFamily ?: base.fontFamily,
            fontFeatures ?: base.fontFeatures,
            if (spacingUnset) base.letterSpacing else letterSpacing,
            shader ?: base.shader,
            paint ?: base.paint,
            locale ?: base.locale,
            if (baselineShift == 16L) base.baselineShift else baselineShift,
            blendMode ?: base.blendMode,
            shadow ?: base.shadow,
            decoration ?: base.decoration
        )
    }
}
