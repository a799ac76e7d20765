/*
 * A SpringListener that calls ListenerHolder.notifyValueChanged with its holder on every update;
 * it passes on neither the end value, the at-end flag nor listenerType.
 */
package app.animation2;

import spring.SpringListener;

public final class ValueListener implements SpringListener {

    public final int listenerType;

    public final ListenerHolder holder;

    public ValueListener(ListenerHolder holder, int listenerType) {
        this.listenerType = listenerType;
        this.holder = holder;
    }

    @Override
    public final void onUpdate(float endValue, boolean isAtEnd) {
        ListenerHolder listenerHolder = this.holder;
        ListenerHolder.notifyValueChanged(listenerHolder);
    }
}
