package app.wallpaper

/**
 * Trace hooks that do nothing.
 */
object DebugTrace {

    /**
     * Callers still build the message string even though nothing is logged.
     */
    @JvmStatic
    fun logDebug(msg: String) {}

    @JvmStatic
    fun logInfo(msg: String) {}
}
