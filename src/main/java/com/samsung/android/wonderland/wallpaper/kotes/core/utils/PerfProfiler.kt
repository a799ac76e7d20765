/*
 * Collects per-frame render timings and, about once a second, logs a PerformanceInfo summary
 * before starting a new reporting window. Each profileOnRender call counts the frame and adds its
 * duration; the first call of a window stamps startTime, and the call that finds a second has
 * passed fills renderInfo and resets the window's accumulators. renderInfo is one shared object,
 * so its fields carry over between reports unless reset here.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.utils

import android.util.Log
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

class PerfProfiler {
    private var startTime = 0L
    private var accumFlushDuration = 0L
    private var accumFrameCount = 0

    private var renderInfo = PerformanceInfo()

    /**
     * Parses the first line of the node as an Int; any failure, such as a missing file or
     * non-numeric text, falls through to 0.
     */
    private fun readCpuClock(): Int =
        try {
            val reader = BufferedReader(InputStreamReader(FileInputStream(NODE_CPU_CLOCK_CURRENT)), 1000)
            val text = reader.readLine()
            reader.close()
            text.toInt()
        } catch (ex: Exception) {
            0
        }

    fun profileOnRender(start: Long, end: Long) {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        renderInfo.apply {
            frameCount++
            accumFrameCount++
        }
        val duration = end - start
        // Zero-length frames still count towards fps and the average's divisor, but they add no
        // time and never trigger a report.
        if (duration != 0L) {
            accumFlushDuration += duration
            if (duration > renderInfo.peakDuration) {
                renderInfo.peakDuration = duration.toInt()
            }
            // Elapsed time is wall-clock time since the window's first frame, not the sum of frame
            // durations.
            if (System.currentTimeMillis() - startTime >= REPORT_INTERVAL) {
                startTime = 0L
                // For example, 60 frames totalling 900 ms give avr 15, and virtualFps becomes 1000
                // / 15 = 66 after truncation.
                val avr = accumFlushDuration / accumFrameCount.toFloat()
                renderInfo.apply {
                    fps = accumFrameCount
                    avrDuration = avr
                    virtualFps = (1000 / avrDuration).toInt()
                    // Reads as zero when the cpu0 frequency node
                    // cannot be read.
                    cpuClock = readCpuClock()
                }
                Log.d(TAG, renderInfo.toString())
                accumFrameCount = 0
                accumFlushDuration = 0L
                // The peak is reset for each window, but frameCount is never reset and keeps a
                // running total.
                renderInfo.peakDuration = 0
            }
        }
    }

    companion object {
        private const val TAG = "PerfProfiler"
        private const val NODE_CPU_CLOCK_CURRENT = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"
        private const val REPORT_INTERVAL = 1000L
    }
}
