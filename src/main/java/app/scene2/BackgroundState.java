package app.scene2;

/**
 * Placement of a background image: its scale and its x/y offset. The transition editor reads the
 * same values as amount, x, y and the mask geometry as margin, anchorX, anchorY.
 */
public final class BackgroundState implements CopyableModel {

    public float scale;
    public float x;
    public float y;

    public BackgroundState() {
        this(1.0f, 0.0f, 0.0f);
    }

    /** The placement a GeometryMapper worked out (SceneState.applyMask): its scale and translation. */
    public BackgroundState(editable.geometry.Geometry2 geometry) {
        this(geometry.scale, geometry.translation.x, geometry.translation.y);
    }

    public BackgroundState(float scale, float x, float y) {
        this.scale = scale;
        this.x = x;
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public float getAmount() {
        return scale;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getMargin() {
        return scale;
    }

    public float getAnchorX() {
        return x;
    }

    public float getAnchorY() {
        return y;
    }

    @Override
    public final Object clone() {
        return new BackgroundState(this.scale, this.x, this.y);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackgroundState)) {
            return false;
        }
        BackgroundState other = (BackgroundState) obj;
        return Float.compare(this.scale, other.scale) == 0 && Float.compare(this.x, other.x) == 0
                && Float.compare(this.y, other.y) == 0;
    }

    @Override
    public final int hashCode() {
        return (Float.hashCode(this.scale) * 31 + Float.hashCode(this.x)) * 31 + Float.hashCode(this.y);
    }

    @Override
    public final String toString() {
        return "BackgroundState(scale=" + this.scale + ", x=" + this.x + ", y=" + this.y + ")";
    }
}
