/*
 * Holds horizontal and vertical divider colors as light and dark value objects drawn from
 * ColorPalette.
 */
package tokens;

import p0.n_2;

public final class DividerTokens {
    /**
     * Dark uses paletteViolet and paletteSlateBlue; light uses paletteGreyLight, the same entry as
     * the light button container, and paletteSilver.
     */
    public static final DividerTokens darkTokens = new DividerTokens(ColorPalette.paletteViolet, ColorPalette.paletteSlateBlue);
    public static final DividerTokens lightTokens = new DividerTokens(ColorPalette.paletteGreyLight, ColorPalette.paletteSilver);
    public final long horizontalDividerColor;
    public final long verticalDividerColor;

    public DividerTokens(long horizontalDividerColor, long verticalDividerColor) {
        this.horizontalDividerColor = horizontalDividerColor;
        this.verticalDividerColor = verticalDividerColor;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DividerTokens)) {
            return false;
        }
        DividerTokens dividerTokens = (DividerTokens) other;
        // Horizontal is checked first; a mismatch there returns false without reading the vertical
        // pair.
        if (!n_2.c(this.horizontalDividerColor, dividerTokens.horizontalDividerColor)) {
            return false;
        }
        if (n_2.c(this.verticalDividerColor, dividerTokens.verticalDividerColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.horizontalDividerColor;
        // Same two-field scheme as ButtonTokens: the horizontal hash times 31 plus the vertical
        // hash, so hashes 3 and 4 give 97.
        return Long.hashCode(this.verticalDividerColor) + (Long.hashCode(j) * 31);
    }

    public final String toString() {
        return "SeslDividerTokens(horizontalDividerColor=" + n_2.i(this.horizontalDividerColor) + ", verticalDividerColor=" + n_2.i(this.verticalDividerColor) + ")";
    }
}
