/*
 * Holds the nine text and indicator colors for main tabs, sub tabs and two-line sub tabs, in
 * unselected and selected forms, as light and dark value objects. Every value is read straight
 * from ColorPalette, and several entries are reused across roles. equals, hashCode and toString
 * cover all nine fields in constructor order, so a new field must be added to the constructor and
 * all three methods.
 */
package tokens;

import B.E_2;

import p0.n_2;

public final class TabTokens {
    public static final TabTokens darkTokens;
    public static final TabTokens lightTokens;
    public final long selectedTextColor;
    public final long subTabIndicatorBackgroundColor;
    public final long subTabSelectedTextColor;
    public final long subTabTextColor;
    public final long subTabTwoLineSelectedTextColor;
    public final long subTabTwoLineSubSelectedTextColor;
    public final long subTabTwoLineSubTextColor;
    public final long subTabTwoLineTextColor;
    public final long textColor;

    /**
     * Nine positional longs of one type; a swapped pair still compiles, so the static block must
     * follow this order: text, selected, sub tab, sub tab selected, two-line, two-line selected,
     * two-line sub, two-line sub selected, indicator background.
     */
    public TabTokens(long textColor, long selectedTextColor, long subTabTextColor, long subTabSelectedTextColor, long subTabTwoLineTextColor, long subTabTwoLineSelectedTextColor, long subTabTwoLineSubTextColor, long subTabTwoLineSubSelectedTextColor, long subTabIndicatorBackgroundColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.subTabTextColor = subTabTextColor;
        this.subTabSelectedTextColor = subTabSelectedTextColor;
        this.subTabTwoLineTextColor = subTabTwoLineTextColor;
        this.subTabTwoLineSelectedTextColor = subTabTwoLineSelectedTextColor;
        this.subTabTwoLineSubTextColor = subTabTwoLineSubTextColor;
        this.subTabTwoLineSubSelectedTextColor = subTabTwoLineSubSelectedTextColor;
        this.subTabIndicatorBackgroundColor = subTabIndicatorBackgroundColor;
    }

    static {
        // The locals hold palette entries that fill more than one slot, so each is read once per
        // variant.
        long paletteLavender = ColorPalette.paletteLavender;
        long paletteBlack = ColorPalette.paletteBlack;
        long paletteSkyBlue = ColorPalette.paletteSkyBlue;
        // Light: paletteLavender for all four unselected text roles, paletteBlack when a main or
        // sub tab is selected, paletteSkyBlue for two-line selected text and the indicator, and
        // paletteBlueGrey for two-line sub selected text.
        lightTokens = new TabTokens(paletteLavender, paletteBlack, paletteLavender, paletteBlack, paletteLavender, paletteSkyBlue, paletteLavender, ColorPalette.paletteBlueGrey, paletteSkyBlue);
        long paletteSlate = ColorPalette.paletteSlate;
        long paletteRose = ColorPalette.paletteRose;
        long paletteCoral = ColorPalette.paletteCoral;
        // Dark: paletteSlate for all four unselected roles, paletteRose for selected main text and
        // the indicator, paletteCoral for selected sub tab and two-line text, and paletteCyan for
        // two-line sub selected text.
        darkTokens = new TabTokens(paletteSlate, paletteRose, paletteSlate, paletteCoral, paletteSlate, paletteCoral, paletteSlate, ColorPalette.paletteCyan, paletteRose);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TabTokens)) {
            return false;
        }
        TabTokens tabTokens = (TabTokens) other;
        // Checks run in constructor order, each pair through n_2.c, and return false at the first
        // rejection.
        if (!n_2.c(this.textColor, tabTokens.textColor)) {
            return false;
        }
        if (!n_2.c(this.selectedTextColor, tabTokens.selectedTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTabTextColor, tabTokens.subTabTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTabSelectedTextColor, tabTokens.subTabSelectedTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTabTwoLineTextColor, tabTokens.subTabTwoLineTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTabTwoLineSelectedTextColor, tabTokens.subTabTwoLineSelectedTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTabTwoLineSubTextColor, tabTokens.subTabTwoLineSubTextColor)) {
            return false;
        }
        if (!n_2.c(this.subTabTwoLineSubSelectedTextColor, tabTokens.subTabTwoLineSubSelectedTextColor)) {
            return false;
        }
        if (n_2.c(this.subTabIndicatorBackgroundColor, tabTokens.subTabIndicatorBackgroundColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.textColor;
        // The textColor hash times 31 seeds the chain, the seven middle fields pass through E_2.c
        // with 31, and the indicator background hash is added last.
        return Long.hashCode(this.subTabIndicatorBackgroundColor) + E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(Long.hashCode(j) * 31, 31, this.selectedTextColor), 31, this.subTabTextColor), 31, this.subTabSelectedTextColor), 31, this.subTabTwoLineTextColor), 31, this.subTabTwoLineSelectedTextColor), 31, this.subTabTwoLineSubTextColor), 31, this.subTabTwoLineSubSelectedTextColor);
    }

    public final String toString() {
        String colorToString = n_2.i(this.textColor);
        String colorToString2 = n_2.i(this.selectedTextColor);
        String colorToString3 = n_2.i(this.subTabTextColor);
        String colorToString4 = n_2.i(this.subTabSelectedTextColor);
        String colorToString5 = n_2.i(this.subTabTwoLineTextColor);
        String colorToString6 = n_2.i(this.subTabTwoLineSelectedTextColor);
        String colorToString7 = n_2.i(this.subTabTwoLineSubTextColor);
        String colorToString8 = n_2.i(this.subTabTwoLineSubSelectedTextColor);
        String colorToString9 = n_2.i(this.subTabIndicatorBackgroundColor);
        StringBuilder sb = new StringBuilder("SeslTabTokens(textColor=");
        sb.append(colorToString);
        sb.append(", selectedTextColor=");
        sb.append(colorToString2);
        sb.append(", subTabTextColor=");
        sb.append(colorToString3);
        sb.append(", subTabSelectedTextColor=");
        sb.append(colorToString4);
        sb.append(", subTabTwoLineTextColor=");
        sb.append(colorToString5);
        sb.append(", subTabTwoLineSelectedTextColor=");
        sb.append(colorToString6);
        sb.append(", subTabTwoLineSubTextColor=");
        sb.append(colorToString7);
        sb.append(", subTabTwoLineSubSelectedTextColor=");
        sb.append(colorToString8);
        sb.append(", subTabIndicatorBackgroundColor=");
        // E_2.n gets the builder holding the last field name, the indicator string and the closing
        // parenthesis, and its result is the returned text.
        return E_2.n(sb, colorToString9, ")");
    }
}
