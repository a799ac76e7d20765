package editable.geometry

import androidx.lifecycle.Observer

// Drops one value while skipNext is set, then forwards every value to the delegate.
class SkipFirstObserver(observerOrigin: Observer<in Any>, @JvmField var skipNext: Boolean) : Observer<Any> {

    @JvmField
    val delegate: Observer<in Any> = observerOrigin

    /**
     * skipNext is cleared on the first call, so each wrapper drops at most one value.
     */
    override fun onChanged(t: Any) {
        if (skipNext) {
            skipNext = false
        } else {
            delegate.onChanged(t)
        }
    }
}
