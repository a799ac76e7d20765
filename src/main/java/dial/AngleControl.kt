package dial

/**
 * A control that holds an angle in degrees and reports its changes to one listener.
 */
interface AngleControl {
    fun getAngle(): Float

    fun setAngle(angle: Float)

    fun setAngleChangeListener(listener: AngleChangeListener)
}
