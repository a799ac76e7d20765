/*
 * Wraps the scene's transition factors in one float array and compares, hashes and prints them by
 * content through java.util.Arrays.
 */
package app.scene2;

import java.util.Arrays;

/**
 * The transition factors of a scene as one float array.
 */
public final class FloatArrayValue implements CopyableModel {

    /** Factors of a new scene: all zero. */
    public static final FloatArrayValue defaultValue = new FloatArrayValue(new float[8]);

    /**
     * The field is final but its elements are not, and the constructor keeps the caller's array,
     * so later writes to that array show here.
     */
    public final float[] values;

    public FloatArrayValue(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values;
    }

    @Override
    public final Object clone() {
        // clone copies the array, so the copy can change without touching this value or the shared
        // defaultValue.
        return new FloatArrayValue(this.values.clone());
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof FloatArrayValue && Arrays.equals(this.values, ((FloatArrayValue) obj).values));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.values);
    }

    @Override
    public final String toString() {
        return "FloatArrayValue(values=" + Arrays.toString(this.values) + ")";
    }
}
