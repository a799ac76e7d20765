/*
 * Mutable render statistics that PerfProfiler updates each frame and logs once per window.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.utils

data class PerformanceInfo(
    var frameCount: Int = 0,
    var fps: Int = 0,
    var virtualFps: Int = 0,
    var avrDuration: Float = 0f,
    var peakDuration: Int = 0,
    var cpuClock: Int = 0,
)
