/*
 * Pairs a container color with a content color for buttons, as light and dark constants built from
 * ColorPalette and compared by value.
 */
package tokens;

import p0.n_2;

public final class ButtonTokens {
    /**
     * Dark is an indigo container with rose content and light is greyLight with black; reading
     * ColorPalette here triggers its class initialization first.
     */
    public static final ButtonTokens darkTokens = new ButtonTokens(ColorPalette.paletteIndigo, ColorPalette.paletteRose);
    public static final ButtonTokens lightTokens = new ButtonTokens(ColorPalette.paletteGreyLight, ColorPalette.paletteBlack);
    public final long containerColor;
    public final long contentColor;

    public ButtonTokens(long containerColor, long contentColor) {
        this.containerColor = containerColor;
        this.contentColor = contentColor;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ButtonTokens)) {
            return false;
        }
        ButtonTokens buttonTokens = (ButtonTokens) other;
        if (!n_2.c(this.containerColor, buttonTokens.containerColor)) {
            return false;
        }
        if (n_2.c(this.contentColor, buttonTokens.contentColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.containerColor;
        // Two-field combine: with hashes 2 for container and 5 for content, the result is 2 * 31 +
        // 5 = 67.
        return Long.hashCode(this.contentColor) + (Long.hashCode(j) * 31);
    }

    public final String toString() {
        return "SeslButtonTokens(containerColor=" + n_2.i(this.containerColor) + ", contentColor=" + n_2.i(this.contentColor) + ")";
    }
}
