package dialog

/** The dialog-themed screens' name for the app's common activity base. */
typealias BaseDialogActivity = base.BaseActivity
