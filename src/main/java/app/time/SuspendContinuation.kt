/*
 * Holds the suspended state of Lazies.runWithLifecycle between resumptions, including the resume
 * value and a state counter.
 */
package app.time

import androidx.lifecycle.p_2
import app.lifecycle.Lazies
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.x_2

// Continuation state for Lazies.runWithLifecycle
class SuspendContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var label: p_2? = null

    @JvmField
    var ref: x_2? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var state = 0

    override fun invokeSuspend(obj: Any?): Any? {
        result = obj
        // Sets the top bit of state without touching its lower bits, then hands this object back
        // to runWithLifecycle.
        state = state or Int.MIN_VALUE
        return Lazies.runWithLifecycle(null, this)
    }
}
