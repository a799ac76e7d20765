/*
 * A value holder for a wrfVersion number plus a width and a height. It has a field-by-field clone,
 * equality, hash and string form, all covering the same three ints.
 */
package app.scene2;

public final class MetaDataModel implements CopyableModel {

    /**
     * Only wrfVersion can be reassigned; width and height are fixed at construction.
     */
    public int wrfVersion;
    public final int width;
    public final int height;

    public MetaDataModel(int wrfVersion, int width, int height) {
        this.wrfVersion = wrfVersion;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object clone() {
        return new MetaDataModel(this.wrfVersion, this.width, this.height);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MetaDataModel)) {
            return false;
        }
        MetaDataModel metaDataModel = (MetaDataModel) obj;
        if (this.wrfVersion != metaDataModel.wrfVersion) {
            return false;
        }
        if (this.width != metaDataModel.width) {
            return false;
        }
        return this.height == metaDataModel.height;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself. For example, wrfVersion 3, width 1080 and
        // height 1920 give (3*31+1080)*31+1920 = 1173*31+1920 = 38283.
        return (Integer.hashCode(this.wrfVersion) * 31 + Integer.hashCode(this.width)) * 31 + Integer.hashCode(this.height);
    }

    public final String toString() {
        return "MetaDataModel(wrfVersion=" + this.wrfVersion + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
