/*
 * Holds one shared p_2 built from n_2.f and four zero floats.
 */
package components;

import T.p_2;

import p0.n_2;

public abstract class Defaults {
    public static final p_2 defaultStyle = new p_2(n_2.f, new S.f_2(0.0f, 0.0f, 0.0f, 0.0f));
}
