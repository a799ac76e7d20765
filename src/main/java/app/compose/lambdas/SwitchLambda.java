/*
 * Composable content that serves two renderers chosen by mode: 0 draws a preference switch item,
 * and any other value draws theme content. The target and callback are held as loose types and
 * cast on each call, so a mode that does not match them throws ClassCastException at invoke time.
 */
package app.compose.lambdas;

import lang.Function;
import lang.Unit;

import functions.Function1;
import functions.Function2;

import app.ui.seekbar.ViewUtils;

import composable.ComposeBlock;

import engine.core.Composer;
import engine.core.ComposerHelper;

import theme.compose.ThemeContent;
import theme.compose.ThemeSettings;

public final class SwitchLambda implements Function2 {
	public final int mode;
	public final boolean enabled;
	public final Object target;
	public final Function callback;

	/**
	 * The fourth int parameter is not stored; mode is the last argument.
	 */
	public SwitchLambda(boolean enabled, Object target, Function callback, int unused, int mode) {
		this.mode = mode;
		this.enabled = enabled;
		this.target = target;
		this.callback = callback;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		switch(mode) {
		case 0:
			PreferenceData data = (PreferenceData) target;
			Function1 function = (Function1) callback;
			Composer c = (Composer) composer;
			((Integer) changed).getClass();
			// The constant 7 sets the three lowest bits (1 + 2 + 4).
			int v = ComposerHelper.updateChangedFlags(7);
			ViewUtils.PreferenceSwitchItem(enabled, data, function, c, v);
			break;
		default:
			// Any mode other than 0, not just 1, lands here.
			ThemeSettings data1 = (ThemeSettings) target;
			ComposeBlock block = (ComposeBlock) callback;
			Composer c1 = (Composer) composer;
			((Integer) changed).getClass();
			// The constant 385 is 256 + 128 + 1.
			int v1 = ComposerHelper.updateChangedFlags(385);
			ThemeContent.themeContent(enabled, data1, block, c1, v1);
			break;
		}
		return Unit.INSTANCE;
	}
}
