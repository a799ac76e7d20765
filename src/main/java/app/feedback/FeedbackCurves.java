/*
 * Shared easings built at class load, plus the default alpha set (focused 0.8, hovered 0.6,
 * pressed 1.0). FeedbackProvider falls back to that set when no usable alpha is configured.
 */
package app.feedback;

import androidx.compose.animation.core.CubicBezierEasing;

public abstract class FeedbackCurves {
	public static final CubicBezierEasing linearEasing = new CubicBezierEasing(0.0F, 0.0F, 1.0F, 1.0F);
	public static final CubicBezierEasing easeOutEasing = new CubicBezierEasing(0.17F, 0.17F, 0.67F, 1.0F);
	public static final FeedbackAlpha defaultFeedbackAlpha = new FeedbackAlpha(0.8F, 0.6F, 1.0F);
}
