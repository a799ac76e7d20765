/*
 * Composable content that draws a preference card item from twelve captured values. Two captured
 * flag words are handed on separately: the first with bit 0 forced on, the second as given, each
 * passed through updateChangedFlags. The changed argument only has its type checked.
 */
package app.compose.lambdas;

import interaction.StateHolder;

import lang.Unit;

import functions.Function1;
import functions.Function2;

import app.ui.seekbar.ViewUtils;

import engine.core.Composer;
import engine.core.ComposerHelper;

import graphics.Painter;

public final class ListLambda implements Function2 {
	public final boolean enabled;
	public final Function1 state;
	public final Painter style;
	public final String title;
	public final String subtitle;
	public final String hint;
	public final String description;
	public final boolean selected;
	public final StateHolder decoration;
	public final Function1 onClick;
	/**
	 * First flag word; bit 0 is forced on before use.
	 */
	public final int widthFlags;
	/**
	 * Second flag word, passed through updateChangedFlags without being altered.
	 */
	public final int heightFlags;

	public ListLambda(boolean enabled, Function1 state, Painter style, String title, String subtitle, String hint, String description, boolean selected, StateHolder decoration, Function1 onClick, int widthFlags, int heightFlags) {
		this.enabled = enabled;
		this.state = state;
		this.style = style;
		this.title = title;
		this.subtitle = subtitle;
		this.hint = hint;
		this.description = description;
		this.selected = selected;
		this.decoration = decoration;
		this.onClick = onClick;
		this.widthFlags = widthFlags;
		this.heightFlags = heightFlags;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		Composer c = (Composer) composer;
		((Integer) changed).getClass();
		// Only the first word gets bit 0 set, e.g. widthFlags 4 becomes 5 while heightFlags 4
		// stays 4.
		int i = widthFlags | 1;
		int i2 = ComposerHelper.updateChangedFlags(i);
		int i3 = ComposerHelper.updateChangedFlags(heightFlags);
		ViewUtils.PreferenceCardItem(enabled, state, style, title, subtitle, hint, description, selected, decoration, onClick, c, i2, i3);
		return Unit.INSTANCE;
	}
}
