/*
 * Dispatches system broadcasts by kind to one of four targets. Kind 0 rechecks each presenter
 * layer's orientation on a configuration change. Kind 1 refreshes a depth layer's power-save state
 * on battery low or okay. Kind 2 refreshes a presenter for any broadcast it gets. Any other kind
 * records connectivity, and on a switch from disconnected to connected it restarts or queues every
 * task that is neither finished nor running.
 */
package wallpaper2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.tasks.TaskQueue
import app.network.NetworkMonitor
import app.tasks.Presenter
import app.tasks.ResumableTask
import com.samsung.android.view.dynamicdepthview.DepthImageLayer
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperService

class SystemEventReceiver(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                if (Intent.ACTION_CONFIGURATION_CHANGED == intent.action) {
                    val engine = (target as WonderLandWallpaperService).infinityEngine
                    if (engine != null) {
                        val controller = engine.renderController
                        if (controller != null) {
                            controller.state.logInMode("InfinityMainContainer", "Configuration changed.")
                            controller.presenter?.let { presenter ->
                                synchronized(presenter.layers) {
                                    for (layer in presenter.layers) {
                                        // Null entries are skipped.
                                        layer?.checkOrientation()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val layer = target as DepthImageLayer
                if (Intent.ACTION_BATTERY_LOW == intent.action) {
                    layer.updatePowerSaveState()
                } else if (Intent.ACTION_BATTERY_OKAY == intent.action) {
                    layer.updatePowerSaveState()
                }
            }
            // The intent action is not checked, so every broadcast delivered to this receiver
            // refreshes the presenter.
            2 -> {
                (target as Presenter).refresh()
            }
            else -> {
                val monitor = target as NetworkMonitor
                val wasConnected = monitor.connected
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                // A null activeNetworkInfo counts as disconnected.
                val connected = activeNetworkInfo != null && activeNetworkInfo.isConnected
                monitor.connected = connected
                // Only transitions act: false to true resumes tasks, and true to false only
                // updates the stored flag.
                if (wasConnected != connected) {
                    val adapter = monitor.adapter
                    if (connected) {
                        // Connectivity came back: restart or queue the tasks that are neither finished nor running.
                        val taskQueue = adapter.target as TaskQueue
                        // Iterating over a copy means changes to taskQueue.tasks during the loop
                        // do not affect it.
                        val tasks = ArrayList(taskQueue.tasks)
                        for (task in tasks) {
                            // Every queued task is cast, so a task that is not a ResumableTask
                            // throws here.
                            val resumable = task as ResumableTask
                            if (!resumable.isFinished && !resumable.isRunning) {
                                resumable.prepare()
                                resumable.state = 8
                                // With the queue idle the task starts at once; otherwise it is
                                // added to pending.
                                if (!taskQueue.running) {
                                    resumable.start()
                                } else {
                                    taskQueue.pending.add(resumable)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
