/*
 * TypeEvaluator for RevealInfo animations that blends the center x, center y and radius between
 * the start and end values with StringResolver.lerp at the given fraction.
 */
package engine.reveal;

import android.animation.TypeEvaluator;

import util.StringResolver;

public final class RevealInfoEvaluator implements TypeEvaluator {
    public static final RevealInfoEvaluator INSTANCE = new RevealInfoEvaluator();
    public final RevealInfo tmp = new RevealInfo();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        RevealInfo start = (RevealInfo) startValue;
        RevealInfo end = (RevealInfo) endValue;

        float centerX = StringResolver.lerp(start.centerX, end.centerX, fraction);
        float centerY = StringResolver.lerp(start.centerY, end.centerY, fraction);
        float radius = StringResolver.lerp(start.radius, end.radius, fraction);

        // the same instance is reused for every frame
        RevealInfo tmp = this.tmp;
        tmp.centerX = centerX;
        tmp.centerY = centerY;
        tmp.radius = radius;
        return tmp;
    }
}
