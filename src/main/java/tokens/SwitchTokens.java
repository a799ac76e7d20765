/*
 * Holds the track and thumb colors for the on and off states of a switch, as light and dark value
 * objects from ColorPalette.
 */
package tokens;

import B.E_2;

import p0.n_2;

public final class SwitchTokens {
    public static final SwitchTokens darkTokens;
    public static final SwitchTokens lightTokens;
    public final long thumbOffColor;
    public final long thumbOnColor;
    public final long trackOffColor;
    public final long trackOnColor;

    /**
     * The order is track on, track off, thumb on, thumb off; both static calls depend on it by
     * position.
     */
    public SwitchTokens(long trackOnColor, long trackOffColor, long thumbOnColor, long thumbOffColor) {
        this.trackOnColor = trackOnColor;
        this.trackOffColor = trackOffColor;
        this.thumbOnColor = thumbOnColor;
        this.thumbOffColor = thumbOffColor;
    }

    static {
        long j = ColorPalette.paletteWhite;
        // Both variants use paletteBlue for the on track and paletteWhite for both thumbs; only
        // the off track differs, with paletteSlate in light and paletteSlateBlue in dark.
        lightTokens = new SwitchTokens(ColorPalette.paletteBlue, ColorPalette.paletteSlate, j, j);
        darkTokens = new SwitchTokens(ColorPalette.paletteBlue, ColorPalette.paletteSlateBlue, j, j);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SwitchTokens)) {
            return false;
        }
        SwitchTokens switchTokens = (SwitchTokens) other;
        // Checks run track on, track off, thumb on, thumb off, stopping at the first pair that
        // n_2.c rejects.
        if (!n_2.c(this.trackOnColor, switchTokens.trackOnColor)) {
            return false;
        }
        if (!n_2.c(this.trackOffColor, switchTokens.trackOffColor)) {
            return false;
        }
        if (!n_2.c(this.thumbOnColor, switchTokens.thumbOnColor)) {
            return false;
        }
        if (n_2.c(this.thumbOffColor, switchTokens.thumbOffColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.trackOnColor;
        // The track on hash times 31 seeds the chain, track off and thumb on pass through E_2.c
        // with 31, and the thumb off hash is added last.
        return Long.hashCode(this.thumbOffColor) + E_2.c(E_2.c(Long.hashCode(j) * 31, 31, this.trackOffColor), 31, this.thumbOnColor);
    }

    public final String toString() {
        return "SeslSwitchTokens(trackOnColor=" + n_2.i(this.trackOnColor) + ", trackOffColor=" + n_2.i(this.trackOffColor) + ", thumbOnColor=" + n_2.i(this.thumbOnColor) + ", thumbOffColor=" + n_2.i(this.thumbOffColor) + ")";
    }
}
