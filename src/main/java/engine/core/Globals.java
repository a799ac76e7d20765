/*
 * Gives implementers the shared Defaults instance through an interface constant.
 */
package engine.core;

public interface Globals {
    Defaults DEFAULTS = Defaults.INSTANCE;
}
