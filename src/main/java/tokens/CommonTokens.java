/*
 * Groups seven app-wide colors (primary, window background, ripple, rounded corner and three text
 * colors) into light and dark value objects built once from ColorPalette and n_2. Both sets share
 * paletteBlue as the primary color, and the ripple is the only value computed rather than read
 * straight from the palette. equals, hashCode and toString cover all seven fields in constructor
 * order.
 */
package tokens;

import B.E_2;

import p0.n_2;

public final class CommonTokens {
    public static final CommonTokens darkTokens;
    public static final CommonTokens lightTokens;
    public final long mainTextColor;
    public final long pointTextColor;
    public final long primaryColor;
    public final long rippleColor;
    public final long roundedCornerColor;
    public final long subTextColor;
    public final long windowBackgroundColor;

    /**
     * Seven longs in a fixed order; swapping two arguments still compiles, so the static block
     * must match this order by position.
     */
    public CommonTokens(long primaryColor, long windowBackgroundColor, long rippleColor, long roundedCornerColor, long mainTextColor, long subTextColor, long pointTextColor) {
        this.primaryColor = primaryColor;
        this.windowBackgroundColor = windowBackgroundColor;
        this.rippleColor = rippleColor;
        this.roundedCornerColor = roundedCornerColor;
        this.mainTextColor = mainTextColor;
        this.subTextColor = subTextColor;
        this.pointTextColor = pointTextColor;
    }

    static {
        long j = ColorPalette.paletteBlue;
        // The light ripple comes from n_2.b applied to the n_2.b field with 0.1f, and the dark one
        // from n_2.b applied to the n_2.c field with 0.2f; n_2 has both fields and methods under
        // these names.
        lightTokens = new CommonTokens(j, ColorPalette.paletteWhite, n_2.b(n_2.b, 0.1f), ColorPalette.paletteSnow, ColorPalette.paletteBlack, ColorPalette.paletteLavender, ColorPalette.paletteBlueGrey);
        // Dark puts paletteTeal, paletteGreen, paletteRed, paletteSlate and paletteCyan in the
        // window, rounded corner, main, sub and point text slots.
        darkTokens = new CommonTokens(j, ColorPalette.paletteTeal, n_2.b(n_2.c, 0.2f), ColorPalette.paletteGreen, ColorPalette.paletteRed, ColorPalette.paletteSlate, ColorPalette.paletteCyan);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommonTokens)) {
            return false;
        }
        CommonTokens commonTokens = (CommonTokens) other;
        // Fields are compared in constructor order, and the first pair that n_2.c rejects returns
        // false at once.
        if (!n_2.c(this.primaryColor, commonTokens.primaryColor)) {
            return false;
        }
        if (!n_2.c(this.windowBackgroundColor, commonTokens.windowBackgroundColor)) {
            return false;
        }
        if (!n_2.c(this.rippleColor, commonTokens.rippleColor)) {
            return false;
        }
        if (!n_2.c(this.roundedCornerColor, commonTokens.roundedCornerColor)) {
            return false;
        }
        if (!n_2.c(this.mainTextColor, commonTokens.mainTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTextColor, commonTokens.subTextColor)) {
            return false;
        }
        if (n_2.c(this.pointTextColor, commonTokens.pointTextColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.primaryColor;
        // The primary hash times 31 seeds the chain, the next five fields pass through E_2.c with
        // 31 in turn, and the point text hash is added last.
        return Long.hashCode(this.pointTextColor) + E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(Long.hashCode(j) * 31, 31, this.windowBackgroundColor), 31, this.rippleColor), 31, this.roundedCornerColor), 31, this.mainTextColor), 31, this.subTextColor);
    }

    public final String toString() {
        String colorToString = n_2.i(this.primaryColor);
        String colorToString2 = n_2.i(this.windowBackgroundColor);
        String colorToString3 = n_2.i(this.rippleColor);
        String colorToString4 = n_2.i(this.roundedCornerColor);
        String colorToString5 = n_2.i(this.mainTextColor);
        String colorToString6 = n_2.i(this.subTextColor);
        String colorToString7 = n_2.i(this.pointTextColor);
        StringBuilder sb = new StringBuilder("SeslCommonTokens(primaryColor=");
        sb.append(colorToString);
        sb.append(", windowBackgroundColor=");
        sb.append(colorToString2);
        sb.append(", rippleColor=");
        sb.append(colorToString3);
        sb.append(", roundedCornerColor=");
        sb.append(colorToString4);
        sb.append(", mainTextColor=");
        sb.append(colorToString5);
        sb.append(", subTextColor=");
        sb.append(colorToString6);
        sb.append(", pointTextColor=");
        // E_2.n receives the builder, the last color string and the closing parenthesis, and its
        // result is returned as the text.
        return E_2.n(sb, colorToString7, ")");
    }
}
