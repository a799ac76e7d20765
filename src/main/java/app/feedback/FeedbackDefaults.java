package app.feedback;

import app.seasons.LocalValueFactory;

import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalKt;

public abstract class FeedbackDefaults {
	public static final CompositionLocal defaultSpec;

	static {
		// Built once at class load from factory kind 4.
		LocalValueFactory function = new LocalValueFactory(4);
		defaultSpec = CompositionLocalKt.staticCompositionLocalOf(function);
	}
}
