/*
 * Shared button defaults: a text style built once at class load, and a factory that derives a full
 * ButtonColors from one content value.
 */
package app.ui4;

import J.E_2;

import Q0.F_2;

import app.typography.Typography;
import app.ui.seekbar.DpUtils;
import tokens.ColorPalette;

public abstract class ButtonDefaults {

    public static final F_2 defaultTextStyle;

    static {
        float horizontal = 16;
        float vertical = 8;
        // Padding instance is created but not kept
        new E_2(horizontal, vertical, horizontal, vertical);
        // Built once and used as the base that DualPhaseContentLambda copies, with a new value,
        // through F_2.a.
        defaultTextStyle = new F_2(
                0L,
                DpUtils.sp(15),
                Typography.defaultFont,
                null,
                null,
                0,
                8355833);
    }

    public static ButtonColors createColors(long contentColor, W.l composer, int changed) {
        ((W.p_2) composer).S(1494629754);
        long containerColor = ColorPalette.paletteBlue;
        // Bit 2 of changed replaces the caller's value with ColorPalette.paletteRose: changed 2 or
        // 6 ignores the argument, while 0 or 4 keeps it.
        contentColor = (changed & 2) != 0 ? ColorPalette.paletteRose : contentColor;
        // Both disabled values come from p0.n_2.b with the same 0.4f factor, so they follow
        // whichever values were chosen above.
        long disabledContainerColor  = p0.n_2.b(containerColor, 0.4f);
        long disabledContentColor = p0.n_2.b(contentColor, 0.4f);
        ButtonColors buttonColors = new ButtonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor);
        ((W.p_2) composer).p(false);
        return buttonColors;
    }
}
