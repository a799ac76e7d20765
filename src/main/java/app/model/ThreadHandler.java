package app.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Messages run on the thread owning the given looper, not the caller's.
 */
public final class ThreadHandler extends Handler {

    /**
     * @param looper Looper utilisé pour exécuter les messages.
     */
    public ThreadHandler(Looper looper) {
        super(looper);
    }

}
