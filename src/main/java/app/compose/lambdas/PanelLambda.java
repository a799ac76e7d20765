/*
 * Composable content that draws a switch component from three captured values, skipping the draw
 * when the mask and composer allow it.
 */
package app.compose.lambdas;

import lang.Unit;

import functions.Function1;
import functions.Function2;

import app.ui.seekbar.AppUtils;

import engine.core.Composer;
import engine.core.ComposerImpl;

public final class PanelLambda implements Function2 {
	public final boolean showDivider;
	public final Function1 content;
	public final boolean showTitle;

	/**
	 * The constructor takes content first, but the switch call takes showDivider first; keep the
	 * arguments in that order when calling it.
	 */
	public PanelLambda(Function1 content, boolean showDivider, boolean showTitle) {
		this.showDivider = showDivider;
		this.content = content;
		this.showTitle = showTitle;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		Composer c = (Composer) composer;
		int i = ((Number) changed).intValue();
		if((i & 3) == 2) {
			ComposerImpl c0 = (ComposerImpl) c;
			if(c0.isSkipping()) {
				c0.skipToGroupEnd();
				return Unit.INSTANCE;
			}
		}
		// The three remaining slots are filled with null, and the flag word is 0.
		AppUtils.SwitchComponent(showDivider, content, null, showTitle, null, null, c, 0);
		return Unit.INSTANCE;
	}
}
