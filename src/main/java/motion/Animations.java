package motion;

import spec.MotionSpec;

/** Shared motion specs. */
public final class Animations {
    /** The spec used when a caller names none. */
    public static final MotionSpec DEFAULT_SPEC = new MotionSpec(300L);

    private Animations() {
    }
}
