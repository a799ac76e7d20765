/*
 * Wraps System.currentTimeMillis as a function object that takes no arguments.
 */
package app.time

import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to System.currentTimeMillis
object CurrentTimeMillis : FunctionReferenceImpl(
    0,
    System::class.java,
    "currentTimeMillis",
    "currentTimeMillis()J",
    0
),
    () -> Any? {
    /**
     * Returns the boxed current wall-clock time in milliseconds.
     */
    override fun invoke(): Any {
        return System.currentTimeMillis()
    }
}
