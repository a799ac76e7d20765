/*
 * Composable content that draws a preference title and summary row from six captured values,
 * passing a null first argument and a zero flag word to the row.
 */
package app.compose.lambdas;

import lang.Unit;

import functions.Function2;

import app.ui.seekbar.ViewUtils;

import engine.core.Composer;
import engine.core.ComposerImpl;

public final class ButtonLambda implements Function2 {
	public final boolean checked;
	public final boolean enabled;
	public final String primaryText;
	public final String secondaryText;
	public final String hintText;
	public final String errorText;

	public ButtonLambda(boolean checked, boolean enabled, String primaryText, String secondaryText, String hintText, String errorText) {
		this.checked = checked;
		this.enabled = enabled;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.hintText = hintText;
		this.errorText = errorText;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		Composer c = (Composer) composer;
		int i = ((Number) changed).intValue();
		// Drawing is skipped only when the low two bits of the mask equal 2 (e.g. mask 6, binary
		// 110) and the composer reports it is skipping; masks such as 3 or 1 always draw.
		if((i & 3) == 2) {
			ComposerImpl c0 = (ComposerImpl) c;
			if(c0.isSkipping()) {
				c0.skipToGroupEnd();
				return Unit.INSTANCE;
			}
		}
		ViewUtils.PreferenceTitleSummary(null, checked, enabled, primaryText, secondaryText, hintText, errorText, c, 0);
		return Unit.INSTANCE;
	}
}
