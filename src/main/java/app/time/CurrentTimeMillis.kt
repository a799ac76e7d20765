package app.time

import kotlin.jvm.internal.j_2

// Function reference to System.currentTimeMillis
object CurrentTimeMillis : j_2(
    0,
    System::class.java,
    "currentTimeMillis",
    "currentTimeMillis()J",
    0
),
    () -> Any? {
    /**
     * Boxes the Long millisecond count so it fits the () -> Any? type.
     */
    override fun invoke(): Any {
        return System.currentTimeMillis()
    }
}
