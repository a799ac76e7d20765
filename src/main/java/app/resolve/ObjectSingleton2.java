/*
 * Provides a single shared instance of another ViewUtils subclass, reached through INSTANCE.
 */
package app.resolve;

import app.ui.seekbar.ViewUtils;

public final class ObjectSingleton2 extends ViewUtils {
    public static final ObjectSingleton2 INSTANCE = new ObjectSingleton2();
}
