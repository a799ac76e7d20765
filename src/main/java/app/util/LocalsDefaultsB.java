/*
 * Holds one shared B_2, built once at class load from b_2.n.
 */
package app.util;

import W.B_2;

public abstract class LocalsDefaultsB {
    public static final B_2 providedLocals;

    static {
        b_2 unary = b_2.n;
        providedLocals = new B_2(unary);
    }
}
