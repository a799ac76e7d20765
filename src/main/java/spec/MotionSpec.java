package spec;

/** How a state change of a motion timeline animates: its duration in milliseconds. */
public final class MotionSpec {
    public final long durationMillis;

    public MotionSpec(long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
