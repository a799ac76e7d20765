/*
 * Holds the active and inactive scrollbar thumb colors as light and dark value objects.
 */
package tokens;

import p0.n_2;

public final class ListTokens {
    public static final ListTokens darkTokens;
    public static final ListTokens lightTokens;
    public final long scrollbarThumbActivateColor;
    public final long scrollbarThumbInactiveColor;

    public ListTokens(long scrollbarThumbActivateColor, long scrollbarThumbInactiveColor) {
        this.scrollbarThumbActivateColor = scrollbarThumbActivateColor;
        this.scrollbarThumbInactiveColor = scrollbarThumbInactiveColor;
    }

    static {
        // Both variants pass paletteBlue with 0.6f to n_2.b for the active thumb, so they differ
        // only in the inactive color: paletteGreyMid for light and paletteLightBlue for dark.
        long b = ColorPalette.paletteBlue;
        lightTokens = new ListTokens(n_2.b(b, 0.6f), ColorPalette.paletteGreyMid);
        darkTokens = new ListTokens(n_2.b(b, 0.6f), ColorPalette.paletteLightBlue);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListTokens)) {
            return false;
        }
        ListTokens listTokens = (ListTokens) other;
        // The active color is compared first; if its n_2.c check fails, the inactive pair is not
        // read.
        if (!n_2.c(this.scrollbarThumbActivateColor, listTokens.scrollbarThumbActivateColor)) {
            return false;
        }
        if (n_2.c(this.scrollbarThumbInactiveColor, listTokens.scrollbarThumbInactiveColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.scrollbarThumbActivateColor;
        // Hashes 1 for active and 2 for inactive give 1 * 31 + 2 = 33.
        return Long.hashCode(this.scrollbarThumbInactiveColor) + (Long.hashCode(j) * 31);
    }

    public final String toString() {
        return "SeslListTokens(scrollbarThumbActivateColor=" + n_2.i(this.scrollbarThumbActivateColor) + ", scrollbarThumbInactiveColor=" + n_2.i(this.scrollbarThumbInactiveColor) + ")";
    }
}
