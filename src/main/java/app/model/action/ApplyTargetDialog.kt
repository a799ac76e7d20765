package app.model.action

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import com.samsung.android.wonderland.wallpaper.R

/**
 * The "set as wallpaper on" chooser of the reloaded editor (the role DradaLiaReporter's
 * (Context, Runnable?, Runnable?, Runnable?) form plays; that class stays out of the build).
 * Only the targets that come with an action are offered, in the order home, lock, home and lock;
 * picking one closes the dialog and runs its action. Back and touches outside do not close it.
 */
class ApplyTargetDialog(context: Context, lockOnly: Runnable?, homeOnly: Runnable?, homeAndLock: Runnable?) {

    val dialog: AlertDialog

    init {
        val options = listOf(
            context.getString(R.string.apply_target_home) to homeOnly,
            context.getString(R.string.apply_target_lock) to lockOnly,
            context.getString(R.string.apply_target_home_and_lock) to homeAndLock
        ).filter { it.second != null }
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, options.map { it.first })
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.apply_target_title)
            .setAdapter(adapter) { dialog, which ->
                dialog.dismiss()
                options[which].second?.run()
            }
            .create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }
}
