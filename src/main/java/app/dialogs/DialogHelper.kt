/*
 * Builds, shows and tracks the editor's alert and progress dialogs on top of the LayerManager's
 * context. Each dialog is kept in its own field, so its show method can return early while one is
 * already showing, and dismissAll or release can close it later. The name dialog wires a
 * FileNameInputFilter and a FileNameWatcher onto its text field. The progress dialog keeps a
 * (current, total) pair in its label tag, which incrementPage advances. Several one-line methods
 * only forward to these builders under other names.
 */
package app.dialogs

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.text.InputFilter
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.callbacks.UnaryAdapter
import app.settings.panel.LayerManager
import app.ui.listeners2.ClickHandler
import app.util2.StorageUtils
import app.transition.viewmodel.TransitionViewModel
import app.util2.OptionsComponent
import app.util2.WallpaperUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DialogHelper(val settings: LayerManager) {

    // Type of the original holder is not known; nothing in the app reads it.
    var sessionData: Any? = null
    /**
     * Progress dialog built by showProgressDialog; incrementPage and the dismiss and hide aliases
     * also act on it.
     */
    var pageDialog: Dialog? = null
    var nameDialog: AlertDialog? = null
    var rationaleDialog: AlertDialog? = null
    var unusedDialog: AlertDialog? = null
    /**
     * Read by onStoragePermissionResult; nothing in this class assigns it.
     */
    var permissionRequest: ImageChooserDialog? = null
    var storageDialog: AlertDialog? = null
    var mediaPermissionDialog: AlertDialog? = null
    var settingsDialog: AlertDialog? = null
    var errorDialog: AlertDialog? = null
    var messageDialog: AlertDialog? = null
    // Type of the original runner is not known; nothing in the app reads it.
    var taskRunner: Any? = null
    /** Effect-option state of the transition editor, read by the effect dialogs. */
    var viewModel: TransitionViewModel? = null
    /** The options component bound into the open effect-options dialog. */
    var subscription: OptionsComponent? = null
    var animationOffDialog: AlertDialog? = null

    /**
     * Returns a new wrapper on each call, so every dialog builder gets its own themed context over
     * settings.context.
     */
    fun createThemedContext(): ContextThemeWrapper {
        return ContextThemeWrapper(settings.context, R.style.CustomAlertDialogNoTitle)
    }

    fun themedContext(): ContextThemeWrapper = createThemedContext()

    fun dismissDialogs() = dismissAll()

    /**
     * Drops an editor's dialog state when the editor goes away. dismissAll, which also runs at a
     * pause, leaves the rationale dialog open; it is closed only here.
     */
    fun release() {
        dismissAll()
        dismissSafely(rationaleDialog)
        dismissSafely(animationOffDialog)
        subscription = null
    }

    /**
     * Each entry goes through dismissSafely, so null or hidden dialogs are skipped; the fields
     * keep their references afterwards.
     */
    fun dismissAll() {
        listOf(
            mediaPermissionDialog,
            settingsDialog,
            nameDialog,
            unusedDialog,
            storageDialog,
            pageDialog,
            errorDialog,
            messageDialog
        ).forEach { dismissSafely(it) }
    }

    fun dismissPageDialog() {
        dismissSafely(pageDialog)
    }

    fun hideProgress() = dismissPageDialog()

    fun dismissProgress() = dismissPageDialog()

    fun showProgress(labelResId: Int, total: Int?) = showProgressDialog(labelResId, total)

    /** The layered editor's loading progress. */
    fun showProgress() = showProgressDialog(R.string.settings_dialog_loading_wallpaper, null)

    fun showInputDialog(callback: (Any?) -> Unit, asCopy: Boolean?, targetPath: String?) =
        showNameDialog(callback, asCopy, targetPath)

    fun showResetConfirm(message: CharSequence?, onConfirm: () -> Unit) = showMessageDialog(message, onConfirm)

    /**
     * The page counter lives in the label tag as (current, total). Example: (2, 5) becomes (3, 5)
     * and shows "(3/5)". A tag that is not a pair leaves an empty summary.
     */
    fun incrementPage() {
        val dialog = pageDialog ?: return
        val label = dialog.findViewById<TextView>(R.id.dialogProgressTitle)
        // as? only checks for Pair, not its element types; showProgressDialog sets the tag to
        // Pair<Int, Int>.
        val page = label.tag as? Pair<Int, Int>
        if (page != null) {
            // The count is not clamped: (5, 5) becomes (6, 5).
            label.tag = Pair(page.first + 1, page.second)
        }
        val context = label.context
        val summary = describePage(label.tag)
        label.text = context.getString(R.string.dialog_summary, summary)
    }

    fun onStoragePermissionResult(permissions: Array<String>) {
        val dialog = permissionRequest ?: return
        // READ_MEDIA_IMAGES applies from API 33 (Tiramisu), READ_EXTERNAL_STORAGE below it. Only
        // when that permission is in the array does the chooser's requestCode go to its
        // wallpaperState.
        val requiredPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (permissions.contains(requiredPermission)) {
            dialog.wallpaperState.accept(dialog.requestCode)
        }
    }

    fun showStoragePermissionPrompt() {
        val context = createThemedContext()

        // Power-save AOD mode takes precedence: the storage prompt is not shown then, only the
        // settings notice, and that notice is not rebuilt while it stays open.
        if (WallpaperUtils.isPowerSaveAodMode(context)) {
            if (settingsDialog?.isShowing != true) {
                settingsDialog = AlertDialog.Builder(createThemedContext())
                    .setTitle(R.string.dialog_progress_summary)
                    .setMessage(R.string.dialog_settings_message)
                    .setNeutralButton(R.string.dialog_continue, DismissListener(2))
                    .show()
            }
        } else if (!StorageUtils.isStorageAccessGranted(context) && mediaPermissionDialog?.isShowing != true) {
            // Reached only when storage access is missing and no media permission dialog is
            // showing. Both buttons get an ImageSettingsPanel bound to this helper, told apart by
            // 0x0 and 0x1.
            val view = LayoutInflater.from(createThemedContext())
                .inflate(R.layout.dialog_storage_permission, null)
            view.findViewById<Button>(R.id.storageCancelBtn)
                .setOnClickListener(ImageSettingsPanel(this, 0x0))
            view.findViewById<Button>(R.id.storageConfirmBtn)
                .setOnClickListener(ImageSettingsPanel(this, 0x1))
            mediaPermissionDialog = AlertDialog.Builder(createThemedContext())
                .setTitle(R.string.dialog_progress_summary)
                .setView(view)
                .show()
        }
    }

    fun showRationaleDialog(callback: () -> Unit) {
        if (rationaleDialog?.isShowing == true) {
            return
        }
        // Built on the plain settings.context, not the themed wrapper, unlike the save and message
        // dialogs.
        val builder = AlertDialog.Builder(settings.context)
        builder.setMessage(R.string.dialog_summary_rationale)
        builder.setNeutralButton(R.string.dialog_cancel, DismissListener(1))
        builder.setNegativeButton(R.string.dialog_exit, ResultClickListener(callback, 1))
        rationaleDialog = builder.show()
    }

    fun showOverwriteDialog(onConfirm: (Any?) -> Unit, onCancel: () -> Unit, fileName: String) {
        // Not stored in a field, so dismissAll and release do not reach it.
        val builder = AlertDialog.Builder(settings.context)
        builder.setMessage(R.string.dialog_summary_watchface)
        builder.setNegativeButton(R.string.dialog_cancel, ResultClickListener(onCancel, 0))
        // OK passes fileName to onConfirm through DialogClickListener mode 0.
        builder.setPositiveButton(
            R.string.dialog_ok,
            DialogClickListener(fileName, onConfirm)
        )
        builder.show()
    }

    fun showProgressDialog(labelResId: Int, total: Int?) {
        if (pageDialog?.isShowing == true) {
            return
        }
        val dialog = Dialog(settings.context)
        dialog.setContentView(R.layout.dialog_progress)
        val label = dialog.findViewById<TextView>(R.id.dialogProgressTitle)
        // With a total, the label starts at (0/total); for example, total 5 shows (0/5). Without a
        // total, the summary is empty and incrementPage leaves it empty.
        if (total != null) {
            label.tag = Pair<Int, Int>(0, total)
            val context = label.context
            val pageInfo = describePage(label.tag)
            label.text = context.getString(R.string.dialog_summary, pageInfo)
        } else {
            label.text = label.context.getString(R.string.dialog_summary, "")
        }
        // Not cancelable, so back or outside taps don't close it; it closes through
        // dismissPageDialog or dismissAll.
        dialog.setCancelable(false)
        pageDialog = dialog
        dialog.setTitle(labelResId)
        // pageDialog now holds the dialog built above, which is not yet showing, so show runs
        // here.
        if (pageDialog?.isShowing != true) {
            pageDialog?.show()
        }
    }

    fun showNameDialog(
        callback: (Any?) -> Unit,
        asCopy: Boolean?,
        targetPath: String?
    ) {
        if (nameDialog?.isShowing == true) {
            return
        }

        // Null arguments fall back to the settings: loaded decides copy mode and projectId gives
        // the path.
        val isCopy = asCopy ?: settings.loaded
        val originalPath = targetPath ?: settings.projectId

        val inflater = LayoutInflater.from(createThemedContext())
        val dialogView = inflater.inflate(R.layout.dialog_edit_text, null)

        val context = dialogView.context
        val filter = FileNameInputFilter(context, UnaryAdapter(4, dialogView))

        val nameField = dialogView.findViewById<EditText>(R.id.editTextDialogUserInput)
        nameField.setSelectAllOnFocus(true)
        nameField.setFilters(arrayOf<InputFilter>(filter))

        // The base name is cut at the first dot, so garden.v2.wlf gives garden. FileNameWatcher
        // compares this to the typed text to choose the OK or Save label.
        val baseFileName = File(originalPath.toString()).name
        val dotIndex = baseFileName.indexOf('.')
        val nameWithoutExt = if (dotIndex == -1) {
            baseFileName
        } else {
            baseFileName.substring(0, dotIndex)
        }

        // Only a clean project is prefilled; a dirty one leaves the field empty and falls through
        // to the timestamp below.
        if (!settings.dirty) {
            var pathToShow = originalPath ?: ""
            val slashIndex = pathToShow.lastIndexOf('/')
            val len = pathToShow.length
            // When lastIndexOf returns -1, spliced is 0 and the whole path is kept. A slash as the
            // last character gives spliced = len, so the path is kept unchanged.
            var spliced = slashIndex + 1
            if (spliced in 0..<len) {
                pathToShow = pathToShow.substring(spliced)
            }

            // Example: /maps/Night.WLF trims to Night.WLF, matches ignoring case, and becomes
            // Night, or Night_ followed by the label_copy string in copy mode. Other names keep
            // their extension before the suffix, as in photo.png_ plus that string.
            val isWallpaperFormat = pathToShow.endsWith(".wlf", true) ||
                    pathToShow.endsWith(".wrf", true)

            if (isWallpaperFormat) {
                val lastDot = pathToShow.lastIndexOf(".")
                val nameLength = pathToShow.length
                if (lastDot in 0..<nameLength) {
                    pathToShow = pathToShow.substring(0, lastDot)
                }
                if (isCopy) {
                    val copySuffix = settings.context.getResources().getString(R.string.label_copy)
                    pathToShow = "${pathToShow}_$copySuffix"
                }
                // The text is copied from the hint, so field and hint match.
                nameField.hint = pathToShow
                val hintText = nameField.hint
                nameField.setText(hintText)
            } else {
                if (isCopy) {
                    val copySuffix = settings.context.getResources().getString(R.string.label_copy)
                    pathToShow = "${pathToShow}_$copySuffix"
                }
                nameField.hint = pathToShow
                val hintText = nameField.hint
                nameField.setText(hintText)
            }
        }

        val dialog = AlertDialog.Builder(createThemedContext())
            .setTitle(R.string.dialog_save)
            .setView(dialogView)
            .setNegativeButton(R.string.dialog_cancel, DismissListener(4))
            .setPositiveButton(
                R.string.dialog_ok,
                DialogClickListener(callback, nameField)
            )
            .show()

        nameDialog = dialog
        // The button is fetched after show().
        val positiveButton = nameDialog?.getButton(DialogInterface.BUTTON_POSITIVE)

        // Fall back to a timestamp when no name was prefilled
        val inputText = nameField.text
        // All text set so far comes before the watcher is added at the end, so FileNameWatcher has
        // not run yet and the button is set up directly here. The stamp is fourteen digits, year
        // to second, in the default locale.
        if (inputText.isEmpty()) {
            val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
            nameField.setText(timeStamp)

            positiveButton?.let {
                it.setText(R.string.dialog_save)
                it.isEnabled = true
            }
        }

        // Copy mode always labels the button Save, replacing the dialog's OK.
        if (isCopy) {
            positiveButton?.setText(R.string.dialog_save)
        }

        nameField.setOnClickListener(ClickHandler(3, nameField, this))
        // Added last, so only later edits, not the prefilled text, drive trimming, the OK or Save
        // label, and enabling the button.
        nameField.addTextChangedListener(
            FileNameWatcher(nameField, positiveButton, nameWithoutExt, isCopy)
        )
    }

    fun showMessageDialog(message: CharSequence?, onConfirm: () -> Unit) {
        if (messageDialog?.isShowing == true) {
            return
        }
        // The guard above keeps at most one message dialog open at a time; dismissAll closes it.
        messageDialog = AlertDialog.Builder(createThemedContext())
            .setMessage(message)
            .setPositiveButton(R.string.dialog_caption, ChoiceClickListener(2, onConfirm))
            .setNegativeButton(R.string.dialog_cancel, DismissListener(3))
            .show()
    }

    companion object {
        /**
         * Any non-Pair, including null, yields an empty string; a Pair prints as (first/second),
         * so (3, 5) gives (3/5).
         */
        fun describePage(pageInfo: Any?): String {
            val page = pageInfo as? Pair<*, *> ?: return ""
            return "(${page.first}/${page.second})"
        }

        fun dismissSafely(dialog: Dialog?) {
            // Null or already hidden dialogs are ignored; a showing one is dismissed and then
            // hidden.
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
                dialog.hide()
            }
        }
    }

}
