package editable.geometry

import androidx.lifecycle.C_2
import androidx.lifecycle.D_2
import androidx.lifecycle.E_2
import androidx.lifecycle.v_2

import tuples.KeyValuePair

open class TrackingLiveData : D_2<Any>() {
    @JvmField
    val observerWrappers = ArrayList<KeyValuePair<v_2?, SkipFirstObserver>>()
    @JvmField
    val pendingObservers = ArrayList<Any>()
    @JvmField
    var hasValue = false

    final override fun d(owner: v_2, observer: E_2<Any>) {
        // Owner-bound observers skip their first delivery only when a non-null value other than
        // C_2.j is already held.
        val skipObserver = e !== C_2.j && e != null
        val wrapper = SkipFirstObserver(observer, skipObserver)
        val pair = KeyValuePair(owner, wrapper)
        observerWrappers.add(pair)
        super.d(owner, wrapper)
    }

    final override fun e(observer: E_2<Any>) {
        // Observers registered here always skip their first delivery, whatever the current value.
        val wrapper = SkipFirstObserver(observer, true)
        val pair = KeyValuePair(null, wrapper)
        observerWrappers.add(pair)
        super.e(wrapper)
    }

    final override fun f(observer: E_2<Any>) {
        // Unregisters every wrapper around observer first, then drops those wrappers from the
        // tracked list.
        observerWrappers.forEach { pair ->
            if (pair.second.delegate == observer)
                super.f(pair.second)
        }

        fun predicate(funWrapper: KeyValuePair<v_2?, SkipFirstObserver>) = funWrapper.second.delegate === observer

        observerWrappers.removeIf { pair -> predicate(pair) }
    }

    fun transferObserversTo(newLiveData: TrackingLiveData) {
        // Re-registers the original delegates, not their wrappers, under the same owner. Fresh
        // wrappers then decide skipping from newLiveData's own value.
        observerWrappers.forEach { pair ->
            val owner = pair.first
            val observer = pair.second.delegate
            if (owner != null) {
                newLiveData.d(owner, observer)
            } else {
                newLiveData.e(observer)
            }
        }
        detachAll() // Virtually destroy so no events will occur.
    }

    /**
     * Removes every tracked observer from this LiveData and forgets them.
     */
    fun detachAll() {
        observerWrappers.forEach { pair ->
            super.f(pair.second)
        }
        observerWrappers.clear()
    }
}
