package app.callbacks

import android.view.View
import android.widget.Toast
import app.dialogs.DialogHelper
import app.layer2.ThumbnailListPanel
import app.model.action.ActionType
import app.util2.StorageUtils
import app.util2.WallpaperUtils
import kotlin.reflect.KMutableProperty0

/**
 * A one-argument callback shared by several owners; [kind] says what [target] is and what the
 * argument means.
 * - 4: [target] is the file-name dialog's view; the argument is the message FileNameInputFilter
 *   builds for stripped characters, shown as a toast.
 * - 5: [target] is the transition editor's DialogHelper; the argument is a picker request code.
 *   The storage gate in front of the image chooser's pickers: returns true (blocked) and shows the
 *   storage prompt while power-save AOD is on or image access is missing.
 * - 7: [target] is the ThumbnailListPanel; used as the add-layer button's click action, it asks
 *   the layer manager to add a layer (WallpaperSettingActivity opens the layer wizard).
 * - 9: [target] is a Float property of the effect options; the argument is a seek bar progress
 *   on the 0..100 scale (or the ratio itself as a Float), stored as a 0..1 ratio.
 */
class UnaryAdapter(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            4 -> {
                val view = target as View
                Toast.makeText(view.context, arg.toString(), Toast.LENGTH_SHORT).show()
            }

            5 -> {
                val dialogs = target as DialogHelper
                val ctx = dialogs.createThemedContext()
                val blocked = WallpaperUtils.isPowerSaveAodMode(ctx) || !StorageUtils.isStorageAccessGranted(ctx)
                if (blocked) dialogs.showStoragePermissionPrompt()
                return blocked
            }

            7 -> (target as ThumbnailListPanel).layerManager.requestAction(ActionType.ADD_LAYER)

            9 -> {
                val ratio = target as KMutableProperty0<Float>
                when (arg) {
                    is Float -> ratio.set(arg)
                    is Int -> ratio.set(arg / 100f)
                }
            }
        }
        return Unit
    }
}
