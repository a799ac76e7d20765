/*
 * Runs in two stages chosen by phase. Phase 0 reads colorState, supplies the value through T.g_2.a
 * and w_2.a, and nests a copy of itself with phase 1 as the child. That child reads colorState
 * again, copies ButtonDefaults.defaultTextStyle with the value, and hands the result and a
 * SearchFieldLambda to H_2.a. colorState2 is never read here; it only reaches SearchFieldLambda.
 */
package app.ui4;

import J.E_2;

import Q0.F_2;

import T.H_2;

import W.B_2;
import W.Z_2;
import W.p0_2;
import W.w_2;

import p0.C_2;

public final class DualPhaseContentLambda implements X6.n_2 {

    /**
     * Selects the branch in invoke: 0 for the outer stage, any other value for the inner one; only
     * 1 is created here.
     */
    public final int phase;
    public final Z_2 colorState;
    public final i0.m_2 modifier;
    public final H.i_2 textStyle;
    public final boolean enabled;
    public final C_2 colors;
    public final X6.a_2 shape;
    public final E_2 interactionSource;
    public final e0.b_2 content;
    public final Z_2 colorState2;

    /**
     * phase comes last among the parameters although it is the first field; the nested call below
     * passes 1 in that last slot.
     */
    public DualPhaseContentLambda(Z_2 colorState, i0.m_2 modifier, H.i_2 textStyle, boolean enabled, C_2 colors, X6.a_2 shape, E_2 interactionSource, e0.b_2 content, Z_2 colorState2, int phase) {
        this.phase = phase;
        this.colorState = colorState;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.enabled = enabled;
        this.colors = colors;
        this.shape = shape;
        this.interactionSource = interactionSource;
        this.content = content;
        this.colorState2 = colorState2;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        switch (phase) {
            case 0: {
                W.l composer2 = (W.l) composerArg;
                int intValue = ((Number) integer).intValue();
                // Skipped only when the low two bits of the flag equal 2 and the composer's x()
                // returns true, in which case only N() runs. Flags 6 with x() true skip; flags 3
                // always run.
                if (((intValue & 3) != 2) || !((W.p_2) composer2).x()) {
                    W.p_2 impl = (W.p_2) composer2;
                    // S here and p(false) below bracket the provided value and the child; the skip
                    // path calls neither.
                    impl.S(1387641171);
                    B_2 compositionLocal = T.g_2.a;
                    Z_2 colorState = this.colorState;
                    long j = ((p0.n_2) colorState.getValue()).a_3;
                    // Field a_3 is rewrapped in a new p0.n_2 before it goes to compositionLocal.a.
                    p0_2 providedValue = compositionLocal.a(new p0.n_2(j));
                    Z_2 colorState2 = this.colorState2;
                    i0.m_2 modifier = this.modifier;
                    H.i_2 textStyle = this.textStyle;
                    boolean enabled = this.enabled;
                    C_2 colors = this.colors;
                    X6.a_2 shape = this.shape;
                    E_2 interactionSource = this.interactionSource;
                    e0.b_2 content = this.content;
                    w_2.a(providedValue, e0.h_2.d(-2063331725,
                                    new DualPhaseContentLambda(colorState, modifier, textStyle, enabled, colors, shape, interactionSource, content, colorState2, 1), impl),
                            impl,
                            56);
                    impl.p(false);
                } else {
                    ((W.p_2) composer2).N();
                }
                return K6.r_2.a;
            }
            default: {
                W.l composer3 = (W.l) composerArg;
                int intValue = ((Number) integer).intValue();
                if ((intValue & 3) != 2 || !((W.p_2) composer3).x()) {
                    // colorState is read again here rather than handed down from the outer stage,
                    // so this branch uses the value current when it runs.
                    p0.n_2 colorUtils = (p0.n_2) this.colorState.getValue();
                    long j = colorUtils.a_3;
                    // j is the only argument to F_2.a that is not zero or null, apart from the
                    // final constant 16777214.
                    F_2 style = F_2.a(ButtonDefaults.defaultTextStyle, j, 0L, null, null, 0L, 0L, null, null, 16777214);
                    e0.b_2 content = this.content;
                    Z_2 colorState2 = this.colorState2;
                    i0.m_2 modifier = this.modifier;
                    H.i_2 textStyle = this.textStyle;
                    boolean enabled = this.enabled;
                    C_2 colors = this.colors;
                    X6.a_2 shape = this.shape;
                    E_2 interactionSource = this.interactionSource;
                    H_2.a(style, e0.h_2.d(378105442,
                            new SearchFieldLambda(modifier, textStyle, enabled, colors, shape, interactionSource, content, colorState2),
                            composer3), composer3, 48);
                } else {
                    ((W.p_2) composer3).N();
                }
                return K6.r_2.a;
            }
        }
    }
}
