/*
 * Two shared easing curves, created when the class loads, with control values (0, 0, 1, 1) and
 * (0.22, 0.22, 0, 1).
 */
package app.feedback;

import app.wallpaper.coroutine.EasingCurves;

public abstract class CurveDefaults {
	public static final EasingCurves linearCurve = new EasingCurves(0.0F, 0.0F, 1.0F, 1.0F);
	public static final EasingCurves easeInCurve = new EasingCurves(0.22F, 0.22F, 0.0F, 1.0F);
}
