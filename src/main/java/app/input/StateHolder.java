/*
 * ScopeOwner that builds its own MediaHolder at construction, pointing it back at this holder and
 * starting it as Unknown; pendingState and layoutInfo start null.
 */
package app.input;

import app.ui.modifier.ScopeOwner;

public final class StateHolder implements ScopeOwner {
    public boolean ready;
    public final MediaHolder scope;
    public PendingState pendingState = null;
    public LayoutData layoutInfo = null;

    public StateHolder() {
        MediaHolder mediaHolder = new MediaHolder();
        mediaHolder.third = this;
        mediaHolder.second = ImmersiveScrollUpdateListener.Unknown;
        this.scope = mediaHolder;
    }
}
