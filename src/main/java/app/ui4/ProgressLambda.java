/*
 * Stores the arguments of one AppUtils.SwitchBorderContent call and repeats it on each invoke with
 * the composer passed in and w_2.u of changedFlags with bit 0 set. The integer argument is ignored
 * and K6.r_2.a is returned.
 */
package app.ui4;

import W.w_2;

import app.ui.seekbar.AppUtils;

public final class ProgressLambda implements X6.n_2 {

    public final float progress;
    public final SliderModel state;
    public final boolean enabled;
    public final int changedFlags;

    public ProgressLambda(float progress, SliderModel state, boolean enabled, int changedFlags) {
        this.progress = progress;
        this.state = state;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        W.l composer = (W.l) composerArg;
        AppUtils.SwitchBorderContent(
                this.progress,
                this.state,
                this.enabled,
                composer,
                w_2.u(this.changedFlags | 1));
        return K6.r_2.a;
    }
}
