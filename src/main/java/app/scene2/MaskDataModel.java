/*
 * A value holder for six float mask settings with structural equality. clone copies every field
 * into a new instance, and equals, hashCode and toString each cover all six fields in constructor
 * order. Two masks with the same numbers are therefore interchangeable in sets and maps, but only
 * while they are not changed.
 */
package app.scene2;

public final class MaskDataModel implements CopyableModel {

    public float maskType;
    public float maskEnabled;
    public float maskPositionX;
    public float maskPositionY;
    public float maskRadius;
    /**
     * maskSmoothness is the only final field. The other five can be reassigned after construction,
     * which also changes the results of equals and hashCode. An instance changed while it is a key
     * in a hashed collection can no longer be found there.
     */
    public final float maskSmoothness;

    public MaskDataModel(float maskType, float maskEnabled, float maskPositionX, float maskPositionY, float maskRadius, float maskSmoothness) {
        this.maskType = maskType;
        this.maskEnabled = maskEnabled;
        this.maskPositionX = maskPositionX;
        this.maskPositionY = maskPositionY;
        this.maskRadius = maskRadius;
        this.maskSmoothness = maskSmoothness;
    }

    @Override
    public final Object clone() {
        // Every field is a primitive float, so the copy shares no state with the original.
        return new MaskDataModel(this.maskType, this.maskEnabled, this.maskPositionX, this.maskPositionY, this.maskRadius, this.maskSmoothness);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaskDataModel)) {
            return false;
        }
        MaskDataModel maskDataModel = (MaskDataModel) obj;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f. This
        // keeps equals consistent with the Float.hashCode values used below.
        if (Float.compare(this.maskType, maskDataModel.maskType) != 0) {
            return false;
        }
        if (Float.compare(this.maskEnabled, maskDataModel.maskEnabled) != 0) {
            return false;
        }
        if (Float.compare(this.maskPositionX, maskDataModel.maskPositionX) != 0) {
            return false;
        }
        if (Float.compare(this.maskPositionY, maskDataModel.maskPositionY) != 0) {
            return false;
        }
        if (Float.compare(this.maskRadius, maskDataModel.maskRadius) != 0) {
            return false;
        }
        return Float.compare(this.maskSmoothness, maskDataModel.maskSmoothness) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with multiplier 31. For example, if all six fields are 0.0f,
        // each Float.hashCode is 0, so the result is 0.
        return ((((Float.hashCode(this.maskType) * 31 + Float.hashCode(this.maskEnabled)) * 31 + Float.hashCode(this.maskPositionX)) * 31
                + Float.hashCode(this.maskPositionY)) * 31 + Float.hashCode(this.maskRadius)) * 31 + Float.hashCode(this.maskSmoothness);
    }

    public final String toString() {
        return "MaskDataModel(maskType=" + this.maskType + ", maskEnabled=" + this.maskEnabled + ", maskPositionX=" + this.maskPositionX + ", maskPositionY=" + this.maskPositionY + ", maskRadius=" + this.maskRadius + ", maskSmoothness=" + this.maskSmoothness + ")";
    }
}
