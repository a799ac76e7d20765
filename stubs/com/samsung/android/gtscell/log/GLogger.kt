// Stand-in for com.samsung.android.gtscell.log.GLogger (the cell-sharing SDK's logger type, not on any
// registry; the tree holds its GLoggerBase/GLoggerImpl): the members they implement, and the levels, ordered
// so that a configured level lets through itself and every level before it.
package com.samsung.android.gtscell.log

interface GLogger {
    enum class Level { ERROR, WARNING, INFO, DEBUG }

    class DebugLevel(var level: Level)

    fun debug(msg: String, vararg obj: Any)

    fun error(msg: String, vararg obj: Any)

    fun error(throwable: Throwable, msg: String, vararg obj: Any)

    fun info(msg: String, vararg obj: Any)

    fun setLevel(level: Level): GLogger

    fun warning(msg: String, vararg obj: Any)

    fun warning(throwable: Throwable, msg: String, vararg obj: Any)
}
