/*
 * Wraps one e0.b_2 content and, depending on phase, either calls it directly, calls it with a
 * default icon, or sets up a text style and then calls it through a nested phase 1 copy. Every
 * branch first checks the same skip condition: low two bits of the flag equal to 2 and the
 * composer's x() true lead to N() and nothing else. Each branch returns K6.r_2.a.
 */
package app.ui4;

import Q0.F_2;

import T.H_2;

import W.B_2;
import W.p0_2;
import W.w_2;

import app.core.Lazies;
import app.core.MathUtil;
import app.font.FontFactory;
import app.icons.IconDefaults;

public final class MultiPhaseContentLambda implements X6.n_2 {

    /**
     * 0 passes IconDefaults.defaultIcon through content.d. 1, 3 and any value outside 0 to 3 call
     * content.invoke identically. 2 builds a provided style and nests phase 1.
     */
    public final int phase;
    public final e0.b_2 content;

    public MultiPhaseContentLambda(e0.b_2 content, int phase) {
        this.phase = phase;
        this.content = content;
    }
    @Override
    public Object invoke(Object composerArg, Object integer) {
        switch (phase) {
            case 0: {
                W.l composer2 = (W.l) composerArg;
                int intValue = ((Number) integer).intValue();
                if ((intValue & 3) == 2 && ((W.p_2) composer2).x()) {
                    ((W.p_2) composer2).N();
                } else {
                    Integer i = 0;
                    content.d(IconDefaults.defaultIcon, composer2, i);
                }
                return K6.r_2.a;
            }
            case 1: {
                if ((((Number) integer).intValue() & 3) == 2 && ((W.p_2) ((W.l) composerArg)).x()) {
                    ((W.p_2) ((W.l) composerArg)).N();
                } else {
                    Integer composer3 = 0;
                    content.invoke(
                            ((W.l) composerArg),
                            composer3);
                }
                return K6.r_2.a;
            }
            case 2: {
                W.l composer4 = (W.l) composerArg;
                int intValue = ((Number) integer).intValue();
                if (((intValue & 3) != 2) || !(((W.p_2) composer4).x())) {
                    B_2 compositionLocal = H_2.a;
                    Q0.t_2 platformStyle = new Q0.t_2(true);
                    // Evaluates to 0x10102. The low byte of 0x10402 is 0x02, and OR with 0x100
                    // gives 0x102. 66562 (0x10402) shifted right 16 and masked is 1, which is
                    // placed back at bit 16.
                    int styleBits = 0x10402 & 0xff | 0x100 | (66562 >> 16 & 0xff) << 16;
                    // A single font from FontFactory.create with T0.t_2.p and 12, turned into
                    // fontFamily through L6.m_2.r0.
                    T0.h_2[] fonts = {FontFactory.create(T0.t_2.p, 12)};
                    T0.n_2 fontFamily = new T0.n_2(L6.m_2.r0(fonts));
                    // Text color depends on the dark mode setting
                    long color = MathUtil.resolveColor(
                            composer4,
                            Lazies.isDarkMode(composer4) ? 2131101010 : 2131101011);
                    // Color, font family, platform style and styleBits go into one F_2, supplied
                    // through H_2.a and w_2.a around the phase 1 child.
                    p0_2 providedValue = compositionLocal.a(
                            new F_2(color, 0L, null, fontFamily, platformStyle, styleBits, 14155742));
                    e0.b_2 content = this.content;
                    w_2.a(providedValue, e0.h_2.d(1678194086, new MultiPhaseContentLambda(content, 1), composer4), composer4, 56);
                } else {
                    ((W.p_2) composer4).N();
                }
                return K6.r_2.a;
            }
            case 3: {
                W.l composer5 = (W.l) composerArg;
                int intValue = ((Number) integer).intValue();
                if ((intValue & 3) == 2 && ((W.p_2) composer5).x()) {
                    ((W.p_2) composer5).N();
                } else {
                    Integer i = 0;
                    content.invoke(composer5, i);
                }
                return K6.r_2.a;
            }
            default: {
                W.l composer6 = (W.l) composerArg;
                int intValue = ((Number) integer).intValue();
                if ((intValue & 3) == 2 && ((W.p_2) composer6).x()) {
                    ((W.p_2) composer6).N();
                } else {
                    Integer i = 0;
                    content.invoke(composer6, i);
                }
                return K6.r_2.a;
            }
        }
    }
}
