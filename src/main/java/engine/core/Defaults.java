/*
 * Singleton holder whose class also fixes the default effects mode.
 */
package engine.core;

public final class Defaults {
    public static final Defaults INSTANCE = new Defaults();
    public static final effects.Mode DEFAULT_MODE = effects.Mode.DEFAULT;
}
