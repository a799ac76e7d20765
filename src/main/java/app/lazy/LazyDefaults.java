/*
 * Exposes one shared value created by Lazies.lazy from LazyDefaultsInitializer.INSTANCE.
 */
package app.lazy;

import delegates.Lazies;

import lang.LazyMode;

public abstract class LazyDefaults {
    public static final Object lazyValue = Lazies.lazy(LazyMode.NONE, LazyDefaultsInitializer.INSTANCE);
}
