/*
 * Composable content that draws slider content from seven captured values. The captured flag word
 * is passed on with bit 0 set.
 */
package app.feedback;

import lang.Unit;

import interaction.StateHolder;

import functions.Function1;
import functions.Function2;

import app.ui.seekbar.SeslSliderUtilsKt;

import composable.ComposeBlock;

import engine.core.Composer;
import engine.core.ComposerHelper;

import modifier.Modifier2;

public final class ProgressBarContent implements Function2 {
	public final boolean enabled;
	public final Function1 onChange;
	public final Modifier2 colorState;
	public final ComposeBlock startColor;
	public final ComposeBlock endColor;
	public final boolean animated;
	public final StateHolder motion;
	public final int flags;

	/**
	 * The parameter s is stored as startColor.
	 */
	public ProgressBarContent(boolean enabled, Function1 onChange, Modifier2 colorState, ComposeBlock s, ComposeBlock endColor, boolean animated, StateHolder motion, int flags) {
		this.enabled = enabled;
		this.onChange = onChange;
		this.colorState = colorState;
		this.startColor = s;
		this.endColor = endColor;
		this.animated = animated;
		this.motion = motion;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		Composer c = (Composer) composer;
		((Integer) changed).getClass();
		// Flags 6 (binary 110) become 7 before updateChangedFlags; the changed argument is only
		// type-checked.
		SeslSliderUtilsKt.SliderContent(enabled, onChange, colorState, startColor, endColor, animated, motion, c, ComposerHelper.updateChangedFlags(flags | 1));
		return Unit.INSTANCE;
	}
}
