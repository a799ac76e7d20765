package editable.geometry

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class TrackingLiveData : MutableLiveData<Any>() {
    @JvmField
    val observerWrappers = ArrayList<Pair<LifecycleOwner?, SkipFirstObserver>>()
    @JvmField
    val pendingObservers = ArrayList<Any>()
    @JvmField
    var hasValue = false

    final override fun observe(owner: LifecycleOwner, observer: Observer<in Any>) {
        // Owner-bound observers skip their first delivery only when a non-null value is already
        // held.
        val skipObserver = value != null
        val wrapper = SkipFirstObserver(observer, skipObserver)
        val pair = Pair(owner, wrapper)
        observerWrappers.add(pair)
        super.observe(owner, wrapper)
    }

    final override fun observeForever(observer: Observer<in Any>) {
        // Observers registered here always skip their first delivery, whatever the current value.
        val wrapper = SkipFirstObserver(observer, true)
        val pair = Pair(null, wrapper)
        observerWrappers.add(pair)
        super.observeForever(wrapper)
    }

    final override fun removeObserver(observer: Observer<in Any>) {
        // Unregisters every wrapper around observer first, then drops those wrappers from the
        // tracked list.
        observerWrappers.forEach { pair ->
            if (pair.second.delegate == observer || pair.second === observer)
                super.removeObserver(pair.second)
        }

        fun predicate(funWrapper: Pair<LifecycleOwner?, SkipFirstObserver>) =
            funWrapper.second.delegate === observer || funWrapper.second === observer

        observerWrappers.removeIf { pair -> predicate(pair) }
    }

    /**
     * Registers observer through observeForever, so its first delivery is skipped; notifyObserver
     * then hands it the value when the caller chooses.
     */
    fun addObserver(observer: Observer<in Any>) {
        observeForever(observer)
    }

    /**
     * Delivers the current value, when there is one, to observer.
     */
    fun notifyObserver(observer: Observer<in Any>) {
        value?.let { observer.onChanged(it) }
    }

    fun transferObserversTo(newLiveData: TrackingLiveData) {
        // Re-registers the original delegates, not their wrappers, under the same owner. Fresh
        // wrappers then decide skipping from newLiveData's own value.
        observerWrappers.forEach { pair ->
            val owner = pair.first
            val observer = pair.second.delegate
            if (owner != null) {
                newLiveData.observe(owner, observer)
            } else {
                newLiveData.observeForever(observer)
            }
        }
        detachAll() // Virtually destroy so no events will occur.
    }

    /**
     * Removes every tracked observer from this LiveData and forgets them.
     */
    fun detachAll() {
        observerWrappers.forEach { pair ->
            super.removeObserver(pair.second)
        }
        observerWrappers.clear()
    }
}
