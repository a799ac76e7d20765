package props;

/**
 * A float property of some object that a spring animation drives (SpringAnimator): how to read
 * it and how to set it.
 */
public abstract class AnimatedFloatProperty {
    public abstract float getValue(Object object);

    public abstract void setValue(Object object, float value);
}
