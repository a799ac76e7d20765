/*
 * Property named circularReveal, for use with property animators, that reads and writes a
 * CircularRevealView's RevealInfo; an object that is not a CircularRevealView fails with a
 * ClassCastException.
 */
package engine.reveal;

import android.util.Property;

public final class CircularRevealProperty extends Property {
    public static final CircularRevealProperty CIRCULAR_REVEAL = new CircularRevealProperty(RevealInfo.class, "circularReveal");

    @Override
    public final Object get(Object object) {
        return ((CircularRevealView) object).getRevealInfo();
    }

    @Override
    public final void set(Object object, Object value) {
        ((CircularRevealView) object).setRevealInfo((RevealInfo) value);
    }

    public CircularRevealProperty(Class type, String name) {
        super(type, name);
    }
}
