/*
 * Filters log calls by a shared DebugLevel and formats them before handing them to the subclass's
 * message method. Each public method compares the configured level with its own level. When the
 * message passes, the method builds the text as the tag, the message and the extra arguments
 * joined by spaces. It then calls message with the throwable, or with null. setLevel changes that
 * same DebugLevel object in place.
 */
package com.samsung.android.gtscell.log

import com.samsung.android.gtscell.log.GLogger.DebugLevel
import com.samsung.android.gtscell.log.GLogger.Level

abstract class GLoggerBase(
    private val debugLevel: DebugLevel,
    private val tag: String,
) : GLogger {
    override fun debug(msg: String, vararg obj: Any) {
        // Example: tag "Cell", msg "start" and arguments 1 and 2 give "Cell start 1 2"; with no
        // arguments the text ends in a space.
        if (debugLevel.level >= Level.DEBUG) message(Level.DEBUG, "$tag $msg ${obj.joinToString(" ")}", null)
    }

    override fun error(msg: String, vararg obj: Any) {
        if (debugLevel.level >= Level.ERROR) message(Level.ERROR, "$tag $msg ${obj.joinToString(" ")}", null)
    }

    override fun error(throwable: Throwable, msg: String, vararg obj: Any) {
        if (debugLevel.level >= Level.ERROR) message(Level.ERROR, "$tag $msg ${obj.joinToString(" ")}", throwable)
    }

    override fun info(msg: String, vararg obj: Any) {
        if (debugLevel.level >= Level.INFO) message(Level.INFO, "$tag $msg ${obj.joinToString(" ")}", null)
    }

    /**
     * Sets the level of the underlying debug level and returns this logger.
     */
    override fun setLevel(level: Level): GLogger {
        // Any other logger built with this same DebugLevel object sees the new level too.
        this.debugLevel.level = level
        return this
    }

    override fun warning(msg: String, vararg obj: Any) {
        if (debugLevel.level >= Level.WARNING) message(Level.WARNING, "$tag $msg ${obj.joinToString(" ")}", null)
    }

    override fun warning(throwable: Throwable, msg: String, vararg obj: Any) {
        if (debugLevel.level >= Level.WARNING) message(Level.WARNING, "$tag $msg ${obj.joinToString(" ")}", throwable)
    }

    abstract fun message(level: Level, msg: String, throwable: Throwable?)
}
