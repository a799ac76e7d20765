/*
 * Runs a callback once after a delay on a Handler; refresh cancels any pending run and schedules a
 * new full delay.
 */
package com.samsung.android.gtscell.utils

import android.os.Handler

class GtsTimer(
    private val handler: Handler, private val duration: Long,
    private val expired: Runnable,
) {
    fun start() {
        handler.postDelayed(expired, duration)
    }

    fun refresh() {
        stop()
        start()
    }

    fun stop() {
        handler.removeCallbacks(expired)
    }
}
