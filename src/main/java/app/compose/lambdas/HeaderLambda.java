/*
 * Composable content that draws a preference title and summary row from a captured shape and six
 * other values. The changed argument is only type-checked; the flag word passed on is derived from
 * a constant.
 */
package app.compose.lambdas;

import lang.Unit;

import functions.Function2;

import app.ui.seekbar.ViewUtils;

import engine.core.Composer;
import engine.core.ComposerHelper;

import modifier.Modifier2;

public final class HeaderLambda implements Function2 {
	public final Modifier2 shape;
	public final boolean visible;
	public final boolean clickable;
	public final String text;
	public final String summary;
	public final String tag;
	public final String contentDescription;

	/**
	 * The trailing int parameter is not stored.
	 */
	public HeaderLambda(Modifier2 shape, boolean visible, boolean clickable, String text, String summary, String tag, String contentDescription, int unused) {
		this.shape = shape;
		this.visible = visible;
		this.clickable = clickable;
		this.text = text;
		this.summary = summary;
		this.tag = tag;
		this.contentDescription = contentDescription;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		Composer c = (Composer) composer;
		((Integer) changed).getClass();
		// The cast above throws on a null or non-Integer argument. The incoming mask itself is
		// discarded, so the row always gets the same flag word built from 1.
		int i = ComposerHelper.updateChangedFlags(1);
		ViewUtils.PreferenceTitleSummary(shape, visible, clickable, text, summary, tag, contentDescription, c, i);
		return Unit.INSTANCE;
	}
}
