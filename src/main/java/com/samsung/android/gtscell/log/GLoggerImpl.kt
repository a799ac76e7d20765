/*
 * Writes already-filtered messages to Android's Log under the fixed tag "GTS_CELL", choosing e, w,
 * i or d by level; the logger's own tag appears only inside the message text.
 */
package com.samsung.android.gtscell.log

import android.util.Log
import com.samsung.android.gtscell.log.GLogger.DebugLevel
import com.samsung.android.gtscell.log.GLogger.Level

open class GLoggerImpl(
    debugLevel: DebugLevel, tag: String,
) : GLoggerBase(debugLevel, tag) {
    override fun message(level: Level, msg: String, throwable: Throwable?) {
        when (level) {
            Level.ERROR -> Log.e("GTS_CELL", msg, throwable)
            Level.WARNING -> Log.w("GTS_CELL", msg, throwable)
            Level.INFO -> Log.i("GTS_CELL", msg, throwable)
            Level.DEBUG -> Log.d("GTS_CELL", msg, throwable)
            else -> {}
        }

    }
}
