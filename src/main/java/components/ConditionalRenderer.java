/*
 * Draws one of two composables with the stored content, picked by kind, when invoked with a
 * Composer and an Integer.
 */
package components;

import e0.b_2;

import W.Composer;

import W.w_2;

import K6.Unit;

import X6.Function2;

public final class ConditionalRenderer implements Function2 {
    public final int kind;
    public final b_2 content;

    public ConditionalRenderer(b_2 content, int changed, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // Kind 0 routes to g1.a_2.b; every other value, such as 1 or -3, routes to g1.f_2.b with
        // the same arguments.
        switch (kind) {
            case 0:
                g1.a_2.b(this.content, composer, w_2.u(7));
                break;
            default:
                g1.f_2.b(this.content, composer, w_2.u(7));
                break;
        }
        return Unit.INSTANCE;
    }
}
