package app.ui.dialog

/** The editor's name for the app's common activity base. */
typealias BaseActivity = base.BaseActivity
