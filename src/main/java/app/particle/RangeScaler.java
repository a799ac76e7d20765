/*
 * Maps each value v in [0, 1) to (v*(rangeEnd-rangeStart)+rangeStart)*factor to build
 * createCurve's random curves; with start 2, end 6 and factor 0.5, v = 0.5 gives 2. A start above
 * the end reverses the span.
 */
package app.particle;

import java.util.function.DoubleUnaryOperator;

public final class RangeScaler implements DoubleUnaryOperator {
    public final float rangeEnd;
    public final float rangeStart;
    public final float factor;

    /**
     * The end comes before the start, the order in which createCurve passes them.
     */
    public RangeScaler(float rangeEnd, float rangeStart, float factor) {
        this.rangeEnd = rangeEnd;
        this.rangeStart = rangeStart;
        this.factor = factor;
    }

    // maps a value in [0, 1) onto [rangeStart, rangeEnd), then scales it
    @Override // java.util.function.DoubleUnaryOperator
    public final double applyAsDouble(double value) {
        float end = this.rangeEnd;
        float start = this.rangeStart;
        return (value * (end - start) + start) * this.factor;
    }
}
