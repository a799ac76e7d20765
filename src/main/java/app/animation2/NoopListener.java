/*
 * A SpringListener whose onUpdate does nothing for any listenerType it was built with; the type is
 * only stored.
 */
package app.animation2;

import spring.SpringListener;

public final class NoopListener implements SpringListener {

    public final int listenerType;

    public NoopListener(int listenerType) {
        this.listenerType = listenerType;
    }

    private void ignoreUpdate(float endValue, boolean isAtEnd) {}

    private void skipUpdate(float endValue, boolean isAtEnd) {}

    @Override
    public final void onUpdate(float endValue, boolean isAtEnd) {
        // Updates are ignored for every listener type.
    }
}
