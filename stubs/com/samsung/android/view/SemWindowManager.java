// Stand-in for the vendor window manager extension (com.samsung.android.view.SemWindowManager): only the
// fold-state listener registry. Stock Android has no fold-state broadcast of this kind, so registered
// listeners are kept and notified through dispatchFoldStateChanged/dispatchTableModeChanged.
package com.samsung.android.view;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class SemWindowManager {
    private static SemWindowManager sInstance;

    private final List<Registration> mListeners = new ArrayList<>();

    public interface FoldStateListener {
        void onFoldStateChanged(boolean isFolded);

        void onTableModeChanged(boolean isTableMode);
    }

    private static final class Registration {
        final FoldStateListener listener;
        final Handler handler;

        Registration(FoldStateListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        void post(Runnable r) {
            if (handler != null) {
                handler.post(r);
            } else {
                r.run();
            }
        }
    }

    private SemWindowManager() {
    }

    public static synchronized SemWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new SemWindowManager();
        }
        return sInstance;
    }

    public void registerFoldStateListener(FoldStateListener listener, Handler handler) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            for (Registration r : mListeners) {
                if (r.listener == listener) {
                    return;
                }
            }
            mListeners.add(new Registration(listener, handler));
        }
    }

    public void unregisterFoldStateListener(FoldStateListener listener) {
        synchronized (mListeners) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                if (mListeners.get(i).listener == listener) {
                    mListeners.remove(i);
                }
            }
        }
    }

    public void dispatchFoldStateChanged(boolean isFolded) {
        for (Registration r : snapshot()) {
            r.post(() -> r.listener.onFoldStateChanged(isFolded));
        }
    }

    public void dispatchTableModeChanged(boolean isTableMode) {
        for (Registration r : snapshot()) {
            r.post(() -> r.listener.onTableModeChanged(isTableMode));
        }
    }

    private List<Registration> snapshot() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }
}
