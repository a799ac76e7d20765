/*
 * Receiver value that holds only a receiver type and prints it after a {Transient} marker.
 */
package engine.reflect;

import receivers.ReceiverValueBase;

import types.TypeDescriptor;

public final class TransientReceiver extends ReceiverValueBase {
    @Override
    public final String toString() {
        return "{Transient} : " + this.getType();
    }

    public TransientReceiver(TypeDescriptor receiverType) {
        super(receiverType);
    }
}
