/*
 * Exposes the main dispatcher as a shared default, copying it from its holder once, when this
 * class is first loaded.
 */
package app.compose;

import app.coroutines.MainDispatcherHolder;
import app.dispatch.Dispatchers;
import app.dispatchers.MainDispatcher;
import app.scheduler.DefaultScheduler;

public abstract class ComposeDefaults {
    public static final MainDispatcher defaultDispatcher;

    static {
        DefaultScheduler scheduler = Dispatchers.defaultScheduler;
        defaultDispatcher = MainDispatcherHolder.mainDispatcher;
    }
}
