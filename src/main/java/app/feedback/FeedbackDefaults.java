/*
 * Creates one composition local at class load; its default comes from a LocalValueFactory built
 * with 4.
 */
package app.feedback;

import app.seasons.LocalValueFactory;

import engine.core.CompositionLocal;

public abstract class FeedbackDefaults {
	public static final CompositionLocal defaultSpec;

	static {
		LocalValueFactory function = new LocalValueFactory(4);
		defaultSpec = new CompositionLocal(function);
	}
}
