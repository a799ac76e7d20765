/*
 * Repeats one of two AppUtils calls, picked by constructor. The H.i_2 overload sets phase 0, and
 * invoke calls SwitchIconContent; the i0.m_2 overload sets phase 1, and invoke calls
 * SwitchTrackContent. Both pass elevation, state and enabled, the composer given to invoke, and
 * w_2.u of changedFlags with bit 0 set.
 */
package app.ui4;

import W.w_2;

import app.ui.seekbar.AppUtils;

public final class SurfaceLambda implements X6.n_2 {

    public final int phase;
    public final float elevation;
    public final SliderModel state;
    /**
     * Holds the H.i_2 for phase 0 or the i0.m_2 for phase 1. The phase set by the same constructor
     * keeps the casts in invoke matching.
     */
    public final Object colors;
    public final boolean enabled;
    public final int changedFlags;

    public SurfaceLambda(float elevation, SliderModel state, H.i_2 colors, boolean enabled, int changedFlags) {
        this.phase = 0;
        this.elevation = elevation;
        this.state = state;
        this.colors = colors;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }
    /**
     * The two constructors differ only in the third parameter's type, so passing null there needs
     * a cast to compile.
     */
    public SurfaceLambda(float elevation, SliderModel state, i0.m_2 colors, boolean enabled, int changedFlags) {
        this.phase = 1;
        this.elevation = elevation;
        this.state = state;
        this.colors = colors;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        switch (phase) {
            case 0: {
                H.i_2 stateHolder = (H.i_2) colors;
                W.l composer2 = (W.l) composerArg;
                float elevation = this.elevation;
                AppUtils.SwitchIconContent(
                        elevation,
                        this.state,
                        stateHolder,
                        this.enabled,
                        composer2,
                        w_2.u(this.changedFlags | 1));
                return K6.r_2.a;
            }
            default: {
                i0.m_2 modifier = (i0.m_2) colors;
                W.l composer3 = (W.l) composerArg;
                float f = this.elevation;
                SliderModel sliderModel = this.state;
                boolean enabled = this.enabled;
                AppUtils.SwitchTrackContent(
                        f,
                        sliderModel,
                        modifier,
                        enabled,
                        composer3,
                        w_2.u(this.changedFlags | 1));
                return K6.r_2.a;
            }
        }
    }
}
