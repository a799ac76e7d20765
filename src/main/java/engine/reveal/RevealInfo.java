package engine.reveal;

/**
 * Centre and radius of a circular reveal. The default radius, Float.MAX_VALUE, means no reveal
 * clipping: the view is shown in full.
 */
public class RevealInfo {
    public static final float INVALID_RADIUS = Float.MAX_VALUE;

    public float centerX;
    public float centerY;
    public float radius = INVALID_RADIUS;
}
