/*
 * Bundles the arguments for one s_2.b call so it can be passed around as a two-argument function
 * and run later with a Composer.
 */
package components;

import e0.b_2;

import i0.m_2;

import W.Composer;

import W.w_2;

import K6.Unit;

import X6.Function2;

import app.ui.seekbar.s_2;

public final class ContentRenderer implements Function2 {
    public final b_2 primaryContent;
    public final m_2 state;
    public final long seed;
    public final b_2 secondary;
    public final int changed;
    public final int defaultFlags;

    public ContentRenderer(b_2 primaryContent, m_2 state, long seed, b_2 secondary, int changed, int defaultFlags) {
        this.primaryContent = primaryContent;
        this.state = state;
        this.seed = seed;
        this.secondary = secondary;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // The stored changed value is or-ed with 1 before w_2.u, so 6 becomes 7 and 7 stays 7; p1
        // must be a Composer or the cast above throws.
        s_2.b(this.primaryContent, this.state, this.seed, this.secondary, composer, w_2.u(this.changed | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
