/*
 * Contract for values that expose the TypeDescriptor of a receiver.
 */
package engine.reflect;

import types.TypeDescriptor;

public interface ReceiverType {
    TypeDescriptor getType();
}
