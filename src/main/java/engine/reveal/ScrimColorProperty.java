/*
 * Integer Property named circularRevealScrimColor that gets and sets a CircularRevealView's scrim
 * color, boxing the value on get and unboxing it on set, so setting null throws a
 * NullPointerException.
 */
package engine.reveal;

import android.util.Property;

public final class ScrimColorProperty extends Property {
    public static final ScrimColorProperty SCRIM_COLOR = new ScrimColorProperty(Integer.class, "circularRevealScrimColor");

    @Override
    public final Object get(Object object) {
        return ((CircularRevealView) object).getCircularRevealScrimColor();
    }

    @Override
    public final void set(Object object, Object value) {
        ((CircularRevealView) object).setCircularRevealScrimColor((Integer) value);
    }

    public ScrimColorProperty(Class type, String name) {
        super(type, name);
    }
}
