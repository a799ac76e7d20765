/*
 * Turns random draws into small symmetric offsets for curve 17 in ParticleRenderer; for example,
 * 0.75 maps to 0.05.
 */
package app.particle;

import java.util.function.DoubleUnaryOperator;

public final class OffsetMapper implements DoubleUnaryOperator {
    // maps a value in [0, 1) onto [-0.1, 0.1)
    @Override // java.util.function.DoubleUnaryOperator
    public final double applyAsDouble(double value) {
        return (value * 0.2d) - 0.1d;
    }
}
