package dial

/**
 * Told the dial's angle, in degrees within [0, 360), whenever it changes.
 */
fun interface AngleChangeListener {
    fun onAngleChanged(angle: Float)
}
