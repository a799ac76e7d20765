/*
 * Unchecked exception that carries only a message, with no cause.
 */
package app.lifecycle;

public final class GlobalLifecycleException extends RuntimeException {
    public GlobalLifecycleException(String message) {
        super(message);
    }
}
