/*
 * Captures one call to sliderTrack on the SliderContent held in state and repeats it each time
 * invoke runs. It adds the composer passed in and w_2.u of changedFlags with bit 0 set, ignores
 * the integer argument and always returns K6.r_2.a.
 */
package app.ui4;

import W.w_2;

public final class SliderTrackLambda implements X6.n_2 {

    /**
     * The receiver of the call; range holds the SliderModel and interactionSource an H.i_2.
     */
    public final SliderContent state;
    public final float value;
    public final SliderModel range;
    public final H.i_2 interactionSource;
    public final i0.m_2 modifier;
    public final boolean enabled;
    public final int changedFlags;

    public SliderTrackLambda(SliderContent state, float value, SliderModel range, H.i_2 interactionSource, i0.m_2 modifier, boolean enabled, int changedFlags) {
        this.state = state;
        this.value = value;
        this.range = range;
        this.interactionSource = interactionSource;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        W.l composer = (W.l) composerArg;
        state.sliderTrack(
                this.value,
                this.range,
                this.interactionSource,
                this.modifier,
                this.enabled,
                composer,
                w_2.u(this.changedFlags | 1));
        return K6.r_2.a;
    }
}
