/*
 * Holds the four text colors of an alert dialog as an immutable value, with one light and one dark
 * instance built once from ColorPalette entries. equals, hashCode and toString give value
 * semantics over all four fields, so adding a field means updating the constructor and all three
 * methods together.
 */
package tokens;

import B.E_2;

import p0.n_2;

public final class AlertDialogTokens {
    public static final AlertDialogTokens darkTokens;
    public static final AlertDialogTokens lightTokens;
    public final long buttonTextColor;
    public final long listTextColor;
    public final long messageTextColor;
    public final long titleTextColor;

    /**
     * Parameters run title, message, button, list, which differs from the field declaration order;
     * the static block depends on this positional order.
     */
    public AlertDialogTokens(long titleTextColor, long messageTextColor, long buttonTextColor, long listTextColor) {
        this.titleTextColor = titleTextColor;
        this.messageTextColor = messageTextColor;
        this.buttonTextColor = buttonTextColor;
        this.listTextColor = listTextColor;
    }

    static {
        // Light uses paletteBlack for title, button and list, with paletteSkyBlue for the message;
        // dark uses paletteRose for those three, with paletteCoral for the message.
        long j = ColorPalette.paletteBlack;
        lightTokens = new AlertDialogTokens(j, ColorPalette.paletteSkyBlue, j, j);
        long rose = ColorPalette.paletteRose;
        darkTokens = new AlertDialogTokens(rose, ColorPalette.paletteCoral, rose, rose);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null, or any object of another type, fails this instanceof test and returns false.
        if (!(other instanceof AlertDialogTokens)) {
            return false;
        }
        AlertDialogTokens alertDialogTokens = (AlertDialogTokens) other;
        if (!n_2.c(this.titleTextColor, alertDialogTokens.titleTextColor)) {
            return false;
        }
        if (!n_2.c(this.messageTextColor, alertDialogTokens.messageTextColor)) {
            return false;
        }
        if (!n_2.c(this.buttonTextColor, alertDialogTokens.buttonTextColor)) {
            return false;
        }
        if (n_2.c(this.listTextColor, alertDialogTokens.listTextColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.titleTextColor;
        // The title hash times 31 seeds the chain, message and button pass through E_2.c with 31,
        // and the list hash is added last.
        return Long.hashCode(this.listTextColor) + E_2.c(E_2.c(Long.hashCode(j) * 31, 31, this.messageTextColor), 31, this.buttonTextColor);
    }

    public final String toString() {
        String colorToString = n_2.i(this.titleTextColor);
        String colorToString2 = n_2.i(this.messageTextColor);
        String colorToString3 = n_2.i(this.buttonTextColor);
        String colorToString4 = n_2.i(this.listTextColor);
        // The printed label differs from the class name, so log searches should use that prefix.
        StringBuilder sb = new StringBuilder("SeslAlertDialogTokens(titleTextColor=");
        sb.append(colorToString);
        sb.append(", messageTextColor=");
        sb.append(colorToString2);
        sb.append(", buttonTextColor=");
        sb.append(colorToString3);
        sb.append(", listTextColor=");
        sb.append(colorToString4);
        sb.append(")");
        return sb.toString();
    }
}
