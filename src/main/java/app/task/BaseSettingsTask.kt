package app.task

import android.os.Handler
import android.os.Looper
import app.model.action.SettingsTask
import app.transition.viewmodel.TransitionViewModel
import app.util2.WallpaperUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Work of the reloaded editor that runs on TransitionViewModel.taskExecutor: run() executes the
 * task against the editor's view model on the main thread (the view model's live data may only be
 * set there; the task suspends, not blocks it, while it waits for IO or a preview capture), the
 * executor's thread waiting for it, then posts delegate (the editor's follow-up, e.g. dismissing
 * its progress) to the main thread, also after a failure.
 */
abstract class BaseSettingsTask(val delegate: SettingsTask) : Runnable {

    abstract suspend fun execute(viewModel: TransitionViewModel)

    override fun run() {
        try {
            runBlocking(Dispatchers.Main) {
                execute(delegate.outer.viewModel)
            }
        } catch (e: Exception) {
            WallpaperUtils.logErrorWithThrowable("BaseSettingsTask", "task failed: ${javaClass.simpleName}", e)
        } finally {
            Handler(Looper.getMainLooper()).post(delegate)
        }
    }
}
