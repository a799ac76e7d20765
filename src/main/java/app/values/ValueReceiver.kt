package app.values

/**
 * Receives the float values of an animation (merged library callback), under either name the
 * listeners call.
 */
interface ValueReceiver {
    fun onValue(value: Float)

    fun update(value: Float) = onValue(value)
}
