/*
 * Stores the arguments of one DpUtils.themedContent call and repeats it each time invoke runs with
 * the composer passed in and w_2.u of changedFlags with bit 0 set. The integer argument is ignored
 * and K6.r_2.a is returned. It has the same shape as ButtonContentLambda but carries no
 * interaction source and takes a ButtonColors and a Shape directly.
 */
package app.ui4;

import W.w_2;

import app.ui.seekbar.DpUtils;

public final class ThemedContentLambda implements X6.n_2 {
    public final X6.a_2 handler;
    public final i0.m_2 modifier;
    public final boolean enabled;
    public final ButtonColors colors;
    public final Shape shape;
    public final H.i_2 textStyle;
    public final e0.b_2 content;
    public final int changedFlags;

    public ThemedContentLambda(X6.a_2 handler, i0.m_2 modifier, boolean enabled, ButtonColors colors, Shape shape, H.i_2 textStyle, e0.b_2 content, int changedFlags) {
        this.handler = handler;
        this.modifier = modifier;
        this.enabled = enabled;
        this.colors = colors;
        this.shape = shape;
        this.textStyle = textStyle;
        this.content = content;
        this.changedFlags = changedFlags;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        W.l composer = (W.l) composerArg;
        DpUtils.themedContent(
                this.handler,
                this.modifier,
                this.enabled,
                this.colors,
                this.shape,
                this.textStyle,
                this.content,
                composer,
                w_2.u(this.changedFlags | 1));
        return K6.r_2.a;
    }
}
