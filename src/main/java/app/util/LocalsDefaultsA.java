/*
 * Holds one shared B_2, built once at class load from b_2.m.
 */
package app.util;

import W.B_2;

public abstract class LocalsDefaultsA {
    public static final B_2 providedLocals;

    static {
        b_2 nullary = b_2.m;
        providedLocals = new B_2(nullary);
    }
}
