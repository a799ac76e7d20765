package app.settings.panel

/**
 * The reloaded editor's preview modes, as PreviewPanelController and PreviewTask name them.
 */
typealias Dialogs = preview.PreviewMode
