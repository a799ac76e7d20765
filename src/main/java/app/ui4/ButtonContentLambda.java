/*
 * Stores every argument of one DpUtils.buttonContent call and repeats that call each time invoke
 * runs, adding the composer passed in. The integer argument of invoke is ignored, the flags passed
 * on are always w_2.u of changedFlags with bit 0 set, and the result is always K6.r_2.a.
 */
package app.ui4;

import J.E_2;

import W.w_2;

import app.ui.seekbar.DpUtils;

import p0.C_2;

public final class ButtonContentLambda implements X6.n_2 {
    public final X6.a_2 handler;
    public final i0.m_2 modifier;
    public final boolean enabled;
    public final C_2 buttonColors;
    public final ButtonColors shape;
    public final E_2 interactionSource;
    public final H.i_2 textStyle;
    public final e0.b_2 content;
    public final int changedFlags;

    public ButtonContentLambda(X6.a_2 handler, i0.m_2 modifier, boolean enabled, C_2 buttonColors, ButtonColors shape, E_2 interactionSource, H.i_2 textStyle, e0.b_2 content, int changedFlags) {
        this.handler = handler;
        this.modifier = modifier;
        this.enabled = enabled;
        this.buttonColors = buttonColors;
        this.shape = shape;
        this.interactionSource = interactionSource;
        this.textStyle = textStyle;
        this.content = content;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        W.l composer = (W.l) composerArg;
        // Arguments go in constructor order whatever the field names say: the C_2 stored in
        // buttonColors goes fourth and the ButtonColors stored in shape goes fifth.
        DpUtils.buttonContent(
                this.handler,
                this.modifier,
                this.enabled,
                this.buttonColors,
                this.shape,
                this.interactionSource,
                this.textStyle,
                this.content,
                composer,
                w_2.u(this.changedFlags | 1));
        return K6.r_2.a;
    }
}
