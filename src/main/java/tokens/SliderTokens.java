/*
 * Holds the twelve colors of a slider, covering thumb fill and strokes, active, inactive and
 * disabled tracks, overlap, level track and ticks, as light and dark value objects. The static
 * block builds both from ColorPalette, passing some entries with a fraction to n_2.b. equals,
 * hashCode and toString each walk the twelve fields in constructor order, so a new field must be
 * added in all four places.
 */
package tokens;

import B.E_2;

import p0.n_2;

public final class SliderTokens {
    public static final SliderTokens darkTokens;
    public static final SliderTokens lightTokens;
    public final long activateTickColor;
    public final long activateTrackColor;
    public final long disabledActiveTrackColor;
    public final long disabledInactiveTrackColor;
    public final long disabledThumbStrokeColor;
    public final long inactivateTrackColor;
    public final long inactiveTickColor;
    public final long levelTrackColor;
    public final long overlapActivateColor;
    public final long overlapInactiveColor;
    public final long thumbFillColor;
    public final long thumbStrokeColor;

    /**
     * Twelve positional longs of one type; a swapped pair still compiles, so the static block must
     * follow this order exactly: fill, stroke, disabled stroke, active track, inactive track,
     * disabled active, disabled inactive, overlap active, overlap inactive, level, active tick,
     * inactive tick.
     */
    public SliderTokens(long thumbFillColor, long thumbStrokeColor, long disabledThumbStrokeColor, long activateTrackColor, long inactivateTrackColor, long disabledActiveTrackColor, long disabledInactiveTrackColor, long overlapActivateColor, long overlapInactiveColor, long levelTrackColor, long activateTickColor, long inactiveTickColor) {
        this.thumbFillColor = thumbFillColor;
        this.thumbStrokeColor = thumbStrokeColor;
        this.disabledThumbStrokeColor = disabledThumbStrokeColor;
        this.activateTrackColor = activateTrackColor;
        this.inactivateTrackColor = inactivateTrackColor;
        this.disabledActiveTrackColor = disabledActiveTrackColor;
        this.disabledInactiveTrackColor = disabledInactiveTrackColor;
        this.overlapActivateColor = overlapActivateColor;
        this.overlapInactiveColor = overlapInactiveColor;
        this.levelTrackColor = levelTrackColor;
        this.activateTickColor = activateTickColor;
        this.inactiveTickColor = inactiveTickColor;
    }

    static {
        // The locals name each palette entry once so it can be reused across both constructor
        // calls.
        long w = ColorPalette.paletteWhite;
        long b = ColorPalette.paletteBlue;
        long silver = ColorPalette.paletteSilver;
        long greyDark = ColorPalette.paletteGreyDark;
        long g = ColorPalette.paletteGrey;
        // Light: white fill; blue stroke and active track; silver for disabled stroke and disabled
        // active track; paletteTeal with 0.1f for disabled inactive track; paletteAmber for
        // overlap active; greyDark with 0.45f for inactive track and overlap inactive; greyDark
        // with 0.4f for level; grey for both ticks.
        lightTokens = new SliderTokens(w, b, silver, b, n_2.b(greyDark, 0.45f), silver, n_2.b(ColorPalette.paletteTeal, 0.1f), ColorPalette.paletteAmber, n_2.b(greyDark, 0.45f), n_2.b(greyDark, 0.4f), g, g);
        long deepBlue = ColorPalette.paletteDeepBlue;
        // Dark keeps the fill, stroke, active track, level track and ticks, but uses
        // paletteDeepBlue for the two disabled entries, white with 0.15f for the disabled inactive
        // track, paletteAmberDark for overlap active, and greyDark with 0.4f instead of 0.45f for
        // inactive track and overlap inactive.
        darkTokens = new SliderTokens(w, b, deepBlue, b, n_2.b(greyDark, 0.4f), deepBlue, n_2.b(w, 0.15f), ColorPalette.paletteAmberDark, n_2.b(greyDark, 0.4f), n_2.b(greyDark, 0.4f), g, g);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SliderTokens)) {
            return false;
        }
        SliderTokens sliderTokens = (SliderTokens) other;
        // Each pair goes through n_2.c in constructor order; the first rejected pair returns
        // false, so later fields are not read.
        if (!n_2.c(this.thumbFillColor, sliderTokens.thumbFillColor)) {
            return false;
        }
        if (!n_2.c(this.thumbStrokeColor, sliderTokens.thumbStrokeColor)) {
            return false;
        }
        if (!n_2.c(this.disabledThumbStrokeColor, sliderTokens.disabledThumbStrokeColor)) {
            return false;
        }
        if (!n_2.c(this.activateTrackColor, sliderTokens.activateTrackColor)) {
            return false;
        }
        if (!n_2.c(this.inactivateTrackColor, sliderTokens.inactivateTrackColor)) {
            return false;
        }
        if (!n_2.c(this.disabledActiveTrackColor, sliderTokens.disabledActiveTrackColor)) {
            return false;
        }
        if (!n_2.c(this.disabledInactiveTrackColor, sliderTokens.disabledInactiveTrackColor)) {
            return false;
        }
        if (!n_2.c(this.overlapActivateColor, sliderTokens.overlapActivateColor)) {
            return false;
        }
        if (!n_2.c(this.overlapInactiveColor, sliderTokens.overlapInactiveColor)) {
            return false;
        }
        if (!n_2.c(this.levelTrackColor, sliderTokens.levelTrackColor)) {
            return false;
        }
        if (!n_2.c(this.activateTickColor, sliderTokens.activateTickColor)) {
            return false;
        }
        if (n_2.c(this.inactiveTickColor, sliderTokens.inactiveTickColor)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int s = n_2.h;
        long j = this.thumbFillColor;
        // The thumbFillColor hash times 31 seeds the chain, the ten middle fields from
        // thumbStrokeColor to activateTickColor pass through E_2.c with 31, and the
        // inactiveTickColor hash is added last.
        return Long.hashCode(this.inactiveTickColor) + E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(E_2.c(Long.hashCode(j) * 31, 31, this.thumbStrokeColor), 31, this.disabledThumbStrokeColor), 31, this.activateTrackColor), 31, this.inactivateTrackColor), 31, this.disabledActiveTrackColor), 31, this.disabledInactiveTrackColor), 31, this.overlapActivateColor), 31, this.overlapInactiveColor), 31, this.levelTrackColor), 31, this.activateTickColor);
    }

    public final String toString() {
        String colorToString = n_2.i(this.thumbFillColor);
        String colorToString2 = n_2.i(this.thumbStrokeColor);
        String colorToString3 = n_2.i(this.disabledThumbStrokeColor);
        String colorToString4 = n_2.i(this.activateTrackColor);
        String colorToString5 = n_2.i(this.inactivateTrackColor);
        String colorToString6 = n_2.i(this.disabledActiveTrackColor);
        String colorToString7 = n_2.i(this.disabledInactiveTrackColor);
        String colorToString8 = n_2.i(this.overlapActivateColor);
        String colorToString9 = n_2.i(this.overlapInactiveColor);
        String colorToString10 = n_2.i(this.levelTrackColor);
        String colorToString11 = n_2.i(this.activateTickColor);
        String colorToString12 = n_2.i(this.inactiveTickColor);
        // Each field is printed through n_2.i under its own name, in constructor order, inside a
        // label that differs from the class name.
        StringBuilder sb = new StringBuilder("SeslSliderTokens(thumbFillColor=");
        sb.append(colorToString);
        sb.append(", thumbStrokeColor=");
        sb.append(colorToString2);
        sb.append(", disabledThumbStrokeColor=");
        sb.append(colorToString3);
        sb.append(", activateTrackColor=");
        sb.append(colorToString4);
        sb.append(", inactivateTrackColor=");
        sb.append(colorToString5);
        sb.append(", disabledActiveTrackColor=");
        sb.append(colorToString6);
        sb.append(", disabledInactiveTrackColor=");
        sb.append(colorToString7);
        sb.append(", overlapActivateColor=");
        sb.append(colorToString8);
        sb.append(", overlapInactiveColor=");
        sb.append(colorToString9);
        sb.append(", levelTrackColor=");
        sb.append(colorToString10);
        sb.append(", activateTickColor=");
        sb.append(colorToString11);
        sb.append(", inactiveTickColor=");
        sb.append(colorToString12);
        sb.append(")");
        return sb.toString();
    }
}
