/*
 * Provides one shared MediaHolder, built with 12 and false, as the default configuration.
 */
package engine.config;

import app.input.MediaHolder;

public abstract class DefaultConfig {
    public static final MediaHolder DEFAULT_CONFIG = new MediaHolder(12, false);
}
