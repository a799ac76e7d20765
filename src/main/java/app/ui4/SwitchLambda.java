/*
 * Stores the arguments of one AppUtils.SwitchComponent call and repeats it each time invoke runs
 * with the composer passed in, always returning K6.r_2.a.
 */
package app.ui4;

import W.w_2;

import app.ui.seekbar.AppUtils;

public final class SwitchLambda implements X6.n_2 {

    public final boolean checked;
    public final X6.k_2 state;
    public final i0.m_2 modifier;
    public final boolean enabled;
    /**
     * Named interactionSource but typed SliderModel; it goes fifth, after enabled and before
     * colors.
     */
    public final SliderModel interactionSource;
    public final H.i_2 colors;
    /**
     * Private, unlike the other fields, so the flags cannot be read back from an instance.
     */
    private final int changedFlags;

    public SwitchLambda(boolean checked, X6.k_2 state, i0.m_2 modifier, boolean enabled, SliderModel interactionSource, H.i_2 colors, int changedFlags) {
        this.checked = checked;
        this.state = state;
        this.modifier = modifier;
        this.enabled = enabled;
        this.interactionSource = interactionSource;
        this.colors = colors;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        W.l composer = (W.l) composerArg;
        // The call gets w_2.u of the stored change flags with the forced bit, and the integer argument of invoke is ignored.
        AppUtils.SwitchComponent(
                this.checked,
                this.state,
                this.modifier,
                this.enabled,
                this.interactionSource,
                this.colors,
                composer,
                w_2.u(this.changedFlags | 1));
        return K6.r_2.a;
    }
}
