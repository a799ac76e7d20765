package editable.geometry

import androidx.lifecycle.E_2

// Drops one value while skipNext is set, then forwards every value to the delegate.
class SkipFirstObserver(observerOrigin: E_2<Any>, @JvmField var skipNext: Boolean) : E_2<Any> {

    @JvmField
    val delegate: E_2<Any> = observerOrigin

    /**
     * skipNext is cleared on the first call, so each wrapper drops at most one value.
     */
    override fun a(t: Any) {
        if (skipNext) {
            skipNext = false
        } else {
            delegate.a(t)
        }
    }
}
