/*
 * Immutable value holding a clock's integer x, y, width and height, with equality, hashing and
 * text all built from the four fields.
 */
package wallpaper2;


public final class AodClockInfo {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public AodClockInfo(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AodClockInfo)) {
            return false;
        }
        AodClockInfo other = (AodClockInfo) o;
        if (x != other.x) {
            return false;
        }
        if (y != other.y) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        return height == other.height;
    }

    @Override
    public final int hashCode() {
        // The hash chains the fields with multiplier 31 as ((x*31 + y)*31 + width)*31 + height.
        // For example, (1, 2, 3, 4) gives ((31+2)*31+3)*31+4 = 31810.
        int hash = Integer.hashCode(x) * 31;
        int yHash = (hash + Integer.hashCode(y)) * 31;
        int widthHash = (yHash + Integer.hashCode(width)) * 31;
        return Integer.hashCode(height) + widthHash;
    }

    @Override
    public final String toString() {
        // The text prefix is AODClockInfo, spelled differently from the class name, so searches of
        // log output must use that form.
        return new StringBuilder("AODClockInfo(x=").append(x).append(", y=").append(y).append(", width=").append(width).append(", height=").append(height).append(")")
                .toString();
    }
}
