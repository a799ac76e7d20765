/*
 * Composable content that draws a preference switch from ten captured values. On each call it sets
 * bit 0 of the captured flag word, runs it through updateChangedFlags and passes it with the
 * composer.
 */
package app.compose.lambdas;

import lang.Unit;

import functions.Function1;
import functions.Function2;

import app.ui.seekbar.ViewUtils;

import engine.core.Composer;
import engine.core.ComposerHelper;

import graphics.Painter;

public final class ItemLambda implements Function2 {
	public final boolean enabled;
	public final Function1 state;
	public final Painter style;
	public final String title;
	public final String subtitle;
	public final String hint;
	public final String description;
	public final boolean selected;
	public final Function1 onClick;
	/**
	 * Flag word captured at construction and reused unchanged on every call.
	 */
	public final int flags;

	public ItemLambda(boolean enabled, Function1 state, Painter style, String title, String subtitle, String hint, String description, boolean selected, Function1 onClick, int flags) {
		this.enabled = enabled;
		this.state = state;
		this.style = style;
		this.title = title;
		this.subtitle = subtitle;
		this.hint = hint;
		this.description = description;
		this.selected = selected;
		this.onClick = onClick;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		Composer c = (Composer) composer;
		((Integer) changed).getClass();
		// Setting bit 0 turns flags 6 (binary 110) into 7, while flags that are already odd, e.g.
		// 5, stay as they are.
		int i = flags | 1;
		ViewUtils.PreferenceSwitch(enabled, state, style, title, subtitle, hint, description, selected, onClick, c, ComposerHelper.updateChangedFlags(i));
		return Unit.INSTANCE;
	}
}
