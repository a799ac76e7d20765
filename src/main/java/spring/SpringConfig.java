package spring;

/** Stiffness and damping ratio of a spring; the final position is set on the animator. */
public final class SpringConfig {
    public float stiffness = 1500.0f;
    public float dampingRatio = 0.5f;

    public void setStiffness(float stiffness) {
        if (stiffness <= 0.0f) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = stiffness;
    }

    public void setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0.0f) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
    }
}
