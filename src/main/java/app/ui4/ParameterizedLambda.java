/*
 * Repeats one of two calls, chosen by the constructor that built the instance. The SliderContent
 * constructor sets phase 0, and invoke calls content.slider; the H.i_2 constructor sets phase 1,
 * and invoke calls AppUtils.SwitchThumbLayout. Both pass the stored width, state, modifier and
 * enabled, the composer given to invoke, and w_2.u of changedFlags with bit 0 set.
 */
package app.ui4;

import W.w_2;

import app.ui.seekbar.AppUtils;

public final class ParameterizedLambda implements X6.n_2 {

    public final int phase;
    public final float width;
    public final SliderModel state;
    /**
     * Typed Object because it holds either a SliderContent or an H.i_2. phase is final and set
     * with it in each constructor, so the casts in invoke always match.
     */
    public final Object content;
    public final i0.m_2 modifier;
    public final boolean enabled;
    public final int changedFlags;

    /**
     * Argument order differs from the other constructor: here width comes first and content third.
     */
    public ParameterizedLambda(float width, SliderModel state, H.i_2 content, i0.m_2 modifier, boolean enabled, int changedFlags) {
        this.phase = 1;
        this.width = width;
        this.state = state;
        this.content = content;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }
    public ParameterizedLambda(SliderContent content, float width, SliderModel state, i0.m_2 modifier, boolean enabled, int changedFlags) {
        this.phase = 0;
        this.content = content;
        this.width = width;
        this.state = state;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        switch (phase) {
            case 0: {
                SliderContent sliderContent = (SliderContent) content;
                W.l composer2 = (W.l) composerArg;
                sliderContent.slider(
                        this.width,
                        this.state,
                        this.modifier,
                        this.enabled,
                        composer2,
                        w_2.u(this.changedFlags | 1));
                return K6.r_2.a;
            }
            default: {
                H.i_2 stateHolder = (H.i_2) content;
                W.l composer3 = (W.l) composerArg;
                float f = this.width;
                SliderModel sliderModel = this.state;
                i0.m_2 modifier = this.modifier;
                boolean enabled = this.enabled;
                AppUtils.SwitchThumbLayout(
                        f,
                        sliderModel,
                        stateHolder,
                        modifier,
                        enabled,
                        composer3,
                        w_2.u(this.changedFlags | 1));
                return K6.r_2.a;
            }
        }
    }
}
