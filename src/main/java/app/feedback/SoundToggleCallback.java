/*
 * Wraps a Boolean callback to add a click sound. A sound plays only when the new value differs
 * from the captured state, and then the callback runs. With no callback, nothing happens.
 */
package app.feedback;

import lang.Unit;

import functions.Function1;

import sound.SoundFeedback;

public final class SoundToggleCallback implements Function1 {
	public final Function1 callback;
	public final boolean enabled;
	public final SoundFeedback feedbackHelper;

	public SoundToggleCallback(Function1 callback, boolean enabled, SoundFeedback feedbackHelper) {
		this.callback = callback;
		this.enabled = enabled;
		this.feedbackHelper = feedbackHelper;
	}

	@Override
	public final Object invoke(Object value) {
		Boolean checked = (Boolean) value;
		boolean newValue = checked.booleanValue();
		Function1 function = callback;
		if(function != null) {
			// Play the click sound only when the value actually changes.
			if(enabled != newValue) {
				SoundFeedback helper = feedbackHelper;
				// feedbackHelper must be non-null whenever the value changes; otherwise this
				// throws before the sound and before the callback.
				helper.getClass();
				helper.view.playSoundEffect(0);
			}
			function.invoke(checked);
			return Unit.INSTANCE;
		}
		// The null return marks the case where nothing was invoked; the other path returns Unit.
		return null;
	}
}
