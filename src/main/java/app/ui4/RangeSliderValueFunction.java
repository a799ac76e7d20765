/*
 * Turns a float, a composer and flags into a call to SliderContent.INSTANCE.rangeSliderValue with
 * the stored model and enabled, and null in the third position.
 */
package app.ui4;

public final class RangeSliderValueFunction implements X6.o_2 {
    public final SliderModel state;
    public final boolean enabled;

    public RangeSliderValueFunction(SliderModel model, boolean enabled) {
        this.state = model;
        this.enabled = enabled;
    }

    @Override
    public Object d(Object f, Object composer, Object num) {
        float floatValue = ((Number) f).floatValue();
        W.l composer3 = (W.l) composer;
        int intValue = ((Number) num).intValue();
        // Record whether the value changed when the caller left it undetermined
        if ((intValue & 6) == 0) {
            intValue |= ((W.p_2) composer3).d(floatValue) ? 4 : 2;
        }
        // Flags 18 skip only if x() is true, while flags 2 or 20 always call through. Only bits 1
        // to 3 (mask 14) are passed on.
        if ((intValue & 19) == 18 && ((W.p_2) composer3).x()) {
            ((W.p_2) composer3).N();
        } else {
            SliderContent.INSTANCE.rangeSliderValue(
                    floatValue,
                    state,
                    null,
                    enabled,
                    composer3,
                    intValue & 14);
        }
        return K6.r_2.a;
    }
}
