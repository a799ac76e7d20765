/*
 * Receiver value that pairs a receiver type with the extension declaration it belongs to. The
 * constructor checks the type before passing it to the superclass and rejects null with an
 * IllegalArgumentException that names the parameter. It then casts the declaration to
 * ExtensionDecl, so any other CallableDecl fails with a ClassCastException. toString prints the
 * type followed by the declaration.
 */
package engine.reflect;

import decl.CallableDecl;

import declimpl.ExtensionDecl;

import receivers.ReceiverValueBase;

import types.TypeDescriptor;

public final class ExtensionReceiver extends ReceiverValueBase {
    public final ExtensionDecl receiver;

    public ExtensionReceiver(CallableDecl declaration, TypeDescriptor receiverType) {
        // the argument is validated before the superclass sees it
        super(checkReceiverType(receiverType));
        this.receiver = (ExtensionDecl) declaration;
    }

    private static TypeDescriptor checkReceiverType(TypeDescriptor receiverType) {
        if (receiverType == null) {
            String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "receiverType", "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/ExtensionReceiver", "<init>");
            throw new IllegalArgumentException(format);
        }
        return receiverType;
    }

    @Override
    public final String toString() {
        return this.getType() + ": Ext {" + this.receiver + "}";
    }
}
