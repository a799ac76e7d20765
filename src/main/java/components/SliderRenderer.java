/*
 * Captures slider state, style, two b_2 values and a fraction so that a later two-argument call
 * with a Composer draws them through g4.j_2.c.
 */
package components;

import K6.Unit;

import W.Composer;

import W.w_2;

import X6.Function2;

import i0.m_2;

import e0.b_2;

public final class SliderRenderer implements Function2 {
    public final m_2 sliderState;
    public final c7.b_2 sliderStyle;
    public final b_2 startColor;
    public final b_2 endColor;
    public final float fraction;
    public final int changed;

    public SliderRenderer(m_2 sliderState, c7.b_2 sliderStyle, b_2 startColor, b_2 endColor, float fraction, int changed) {
        this.sliderState = sliderState;
        this.sliderStyle = sliderStyle;
        this.startColor = startColor;
        this.endColor = endColor;
        this.fraction = fraction;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // Arguments reach g4.j_2.c in constructor order, with changed or-ed with 1 first, so 4
        // becomes 5 and 5 stays 5.
        g4.j_2.c(this.sliderState, this.sliderStyle, this.startColor, this.endColor, this.fraction, composer, w_2.u(this.changed | 1));
        return Unit.INSTANCE;
    }
}
