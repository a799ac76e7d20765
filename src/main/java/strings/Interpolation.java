package strings;

/** Linear interpolation helper. */
public final class Interpolation {
    private Interpolation() {
    }

    /** The value at fraction between start (0) and end (1), e.g. 10, 20, 0.5 gives 15. */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
