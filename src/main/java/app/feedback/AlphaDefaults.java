/*
 * Holds one shared easing curve, built once when the class loads.
 */
package app.feedback;

import app.wallpaper.coroutine.EasingCurves;

public abstract class AlphaDefaults {
	public static final EasingCurves defaultEasing = new EasingCurves(0.22F, 0.25F, 0.0F, 1.0F);
}
