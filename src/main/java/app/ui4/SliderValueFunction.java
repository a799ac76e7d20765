/*
 * Turns a float, a composer and flags into a call to SliderContent.INSTANCE.sliderValue with the
 * stored state, colors and enabled, and null in the fourth position.
 */
package app.ui4;

public final class SliderValueFunction implements X6.o_2 {
    public final SliderModel state;
    public final H.i_2 colors;
    public final boolean enabled;

    public SliderValueFunction(SliderModel state, H.i_2 colors, boolean enabled) {
        this.state = state;
        this.colors = colors;
        this.enabled = enabled;
    }

    @Override
    public Object d(Object f1, Object composer, Object num) {
        float floatValue = ((Number) f1).floatValue();
        W.l composer3 = (W.l) composer;
        int intValue = ((Number) num).intValue();
        // Record whether the value changed when the caller left it undetermined
        if ((intValue & 6) == 0) {
            intValue |= ((W.p_2) composer3).d(floatValue) ? 4 : 2;
        }
        // Flags 18 under mask 19 with x() true lead only to N(). Otherwise the call runs with just
        // bits 1 to 3 of the flags, so flags 20 become 4.
        if ((intValue & 19) == 18 && ((W.p_2) composer3).x()) {
            ((W.p_2) composer3).N();
        } else {
            SliderContent.INSTANCE.sliderValue(
                    floatValue,
                    state,
                    colors,
                    null,
                    enabled,
                    composer3,
                    intValue & 14);
        }
        return K6.r_2.a;
    }
}
