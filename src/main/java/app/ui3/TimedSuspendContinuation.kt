/*
 * Holds the suspended state of StartScreenUi.collectStates. Each resume stores the value and sets
 * the top bit of state, then re-enters collectStates with null and 0L.
 */
package app.ui3

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.w_2

// Continuation state for StartScreenUi.collectStates
class TimedSuspendContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var label: w_2? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var state = 0

    override fun invokeSuspend(obj: Any?): Any? {
        result = obj
        state = state or Int.MIN_VALUE
        return StartScreenUi.collectStates(null, 0L, this)
    }
}
