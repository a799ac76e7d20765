/*
 * Maps a float animation value onto one edge of a RectF, or onto a FloatHolder, and propertyType
 * picks which. For types 0 to 3, setValue divides the incoming value by 100, stores it in left,
 * top, right or bottom, and hands the rectangle to ListenerHolder.notifyBoundsChanged. For the
 * same types, getValue multiplies that edge by 100, so a value set and read back matches apart
 * from float rounding. Any other type reads and writes the value field of the FloatHolder kept in
 * target, with no scaling.
 */
package app.animation2;

import properties.Lazies;
import values.FloatHolder;

import android.graphics.RectF;

public final class BoundsProperty extends Lazies {
    public final int propertyType;

    public final Object target;

    /**
     * Fixes the type at 4, so both accessors take the default branch and work on the holder
     * instead of on obj.
     */
    public BoundsProperty(FloatHolder floatHolder) {
        this.propertyType = 4;
        this.target = floatHolder;
    }

    @Override
    public final void setValue(Object obj, float value) {
        switch (this.propertyType) {
            case 0: {
                RectF leftRect = (RectF) obj;
                // Example: an animated value of 50 sets left to 0.5, and getValue then returns 0.5
                // * 100 = 50.
                leftRect.left = value / 100;
                // For types 0 to 3, target must be a ListenerHolder or this cast throws
                // ClassCastException.
                ListenerHolder holder = (ListenerHolder) this.target;
                ListenerHolder.notifyBoundsChanged(holder, leftRect);
                break;
            }
            case 1: {
                RectF topRect = (RectF) obj;
                topRect.top = value / 100;
                ListenerHolder holder = (ListenerHolder) this.target;
                ListenerHolder.notifyBoundsChanged(holder, topRect);
                break;
            }
            case 2: {
                RectF rightRect = (RectF) obj;
                rightRect.right = value / 100;
                ListenerHolder holder = (ListenerHolder) this.target;
                ListenerHolder.notifyBoundsChanged(holder, rightRect);
                break;
            }
            case 3: {
                RectF bottomRect = (RectF) obj;
                bottomRect.bottom = value / 100;
                ListenerHolder holder = (ListenerHolder) this.target;
                ListenerHolder.notifyBoundsChanged(holder, bottomRect);
                break;
            }
            default: {
                FloatHolder floatHolder = (FloatHolder) this.target;
                floatHolder.value = value;
                break;
            }
        }
    }

    @Override
    public final float getValue(Object obj) {
        switch (this.propertyType) {
            case 0:
                return ((RectF) obj).left * 100;
            case 1:
                return ((RectF) obj).top * 100;
            case 2:
                return ((RectF) obj).right * 100;
            case 3:
                return ((RectF) obj).bottom * 100;
            default:
                FloatHolder floatHolder = (FloatHolder) this.target;
                return floatHolder.value;
        }
    }

    /**
     * The owner argument is not stored; only holder becomes the target.
     */
    public BoundsProperty(ListenerHolder owner, ListenerHolder holder, int propertyType) {
        this.propertyType = propertyType;
        this.target = holder;
    }
}
