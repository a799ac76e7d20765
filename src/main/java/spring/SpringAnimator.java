/*
 * Drives a float property of a target toward finalValue with a damped spring, one step per
 * Choreographer frame on the thread that calls start(). start() takes the starting value, doFrame
 * advances it by the elapsed frame time through step(), and when velocity and distance both fall
 * below thresholds the value snaps to finalValue and the end listeners hear it. cancel() stops it
 * early at the current value. All state is plain fields with no locking, so every call belongs on
 * one looper thread.
 */
package spring;

import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

import props.AnimatedFloatProperty;

/**
 * Moves a float property of a target to a final value along a damped spring, one step per frame
 * on the calling (looper) thread, and tells its end listeners when it settles.
 */
public final class SpringAnimator implements Choreographer.FrameCallback {

    /** The translationY of a View. */
    public static final AnimatedFloatProperty TRANSLATION_Y = new AnimatedFloatProperty() {
        @Override
        public float getValue(Object object) {
            return ((View) object).getTranslationY();
        }

        @Override
        public void setValue(Object object, float value) {
            ((View) object).setTranslationY(value);
        }
    };

    private final Object target;
    private final AnimatedFloatProperty property;
    private final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();

    /**
     * step() reads stiffness and dampingRatio on each frame, so changing them takes effect on the
     * next frame.
     */
    public SpringConfig spring = new SpringConfig();
    /** The smallest change worth drawing; the spring settles within three quarters of it. */
    public float minimumVisibleChange = 1.0f;

    private float startValue;
    private boolean startValueSet;
    private float finalValue;
    private float value;
    private float velocity;
    /**
     * -1 means no frame has been seen yet; doFrame uses it to skip stepping on the first frame.
     */
    private long lastFrameNanos = -1L;
    private boolean running;

    public SpringAnimator(Object target, AnimatedFloatProperty property) {
        this.target = target;
        this.property = property;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
        this.startValueSet = true;
    }

    /** Starts from the property's value at start() instead of a set start value. */
    public void startFromCurrentValue() {
        this.startValueSet = false;
    }

    public void setFinalValue(float finalValue) {
        this.finalValue = finalValue;
    }

    public void addEndListener(OnAnimationEndListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            return;
        }
        // Velocity is reset to zero below, so each run begins at rest and any earlier motion is
        // dropped.
        value = startValueSet ? startValue : property.getValue(target);
        velocity = 0.0f;
        lastFrameNanos = -1L;
        running = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void cancel() {
        if (running) {
            Choreographer.getInstance().removeFrameCallback(this);
            // Listeners get the value reached so far, not finalValue, with canceled set to true.
            end(true);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        // The first frame has no earlier time to measure from, so it only writes the start value
        // and records the time.
        if (lastFrameNanos < 0L) {
            lastFrameNanos = frameTimeNanos;
            property.setValue(target, value);
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        double seconds = (frameTimeNanos - lastFrameNanos) / 1.0e9;
        lastFrameNanos = frameTimeNanos;
        step(seconds);
        // With minimumVisibleChange 1.0 the threshold is 0.75, so the spring settles once it is
        // within 0.75 of finalValue and moving slower than 46.875 units per second.
        float valueThreshold = minimumVisibleChange * 0.75f;
        if (Math.abs(velocity) < valueThreshold * 62.5f && Math.abs(value - finalValue) < valueThreshold) {
            value = finalValue;
            velocity = 0.0f;
            property.setValue(target, value);
            end(false);
            return;
        }
        property.setValue(target, value);
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Advances the damped oscillator around finalValue by the elapsed time (closed form). */
    private void step(double t) {
        // The angular frequency is the square root of stiffness, which treats the mass as one.
        double w = Math.sqrt(spring.stiffness);
        double zeta = spring.dampingRatio;
        double x = value - finalValue;
        double v = velocity;
        double newX;
        double newV;
        // Overdamped case: the offset is the sum of two decaying exponentials with rates
        // gammaMinus and gammaPlus, fitted to the current offset x and velocity v.
        if (zeta > 1.0) {
            double root = w * Math.sqrt(zeta * zeta - 1.0);
            double gammaPlus = -zeta * w + root;
            double gammaMinus = -zeta * w - root;
            double coeffB = (gammaMinus * x - v) / (gammaMinus - gammaPlus);
            double coeffA = x - coeffB;
            newX = coeffA * Math.exp(gammaMinus * t) + coeffB * Math.exp(gammaPlus * t);
            newV = coeffA * gammaMinus * Math.exp(gammaMinus * t) + coeffB * gammaPlus * Math.exp(gammaPlus * t);
        } else if (zeta == 1.0) {
            double coeffA = x;
            double coeffB = v + w * x;
            double decay = Math.exp(-w * t);
            newX = (coeffA + coeffB * t) * decay;
            newV = (coeffA + coeffB * t) * decay * -w + coeffB * decay;
        } else {
            // Underdamped case: the offset oscillates at the damped frequency inside an
            // exponential envelope; dampedW is nonzero here because zeta is below 1.
            double dampedW = w * Math.sqrt(1.0 - zeta * zeta);
            double sinCoeff = (zeta * w * x + v) / dampedW;
            double decay = Math.exp(-zeta * w * t);
            newX = decay * (x * Math.cos(dampedW * t) + sinCoeff * Math.sin(dampedW * t));
            newV = newX * -w * zeta + decay * (-dampedW * x * Math.sin(dampedW * t) + dampedW * sinCoeff * Math.cos(dampedW * t));
        }
        value = (float) (newX + finalValue);
        velocity = (float) newV;
    }

    private void end(boolean canceled) {
        running = false;
        lastFrameNanos = -1L;
        // Iterating over a copy lets a listener add listeners or restart the animator during its
        // callback.
        for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(value, canceled);
        }
    }
}
