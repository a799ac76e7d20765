package app.feedback;

import app.wallpaper.coroutine.EasingCurves;

public abstract class FeedbackCurves {
	public static final EasingCurves linearEasing = new EasingCurves(0.0F, 0.0F, 1.0F, 1.0F);
	public static final EasingCurves easeOutEasing = new EasingCurves(0.17F, 0.17F, 0.67F, 1.0F);
	/**
	 * Used whenever no config supplies an alpha, or the supplied one equals EMPTY.
	 */
	public static final FeedbackAlpha defaultFeedbackAlpha = new FeedbackAlpha(0.8F, 0.6F, 1.0F);
}
