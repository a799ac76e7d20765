package screen

/**
 * UI state of the transition editor (ReloadedWallpaperSettingActivity.uiState): the project it was
 * opened with and which mode and screen the preview is in.
 */
class EditorUiState {
    /** Project the editor was opened with; "" for a new one. */
    var importFilePath: String = ""
    /** The project is a bundled sample (saved as a copy). */
    var isSample: Boolean = false
    /** The editor opened straight into edit mode (new project). */
    var startedInEditMode: Boolean = false
    var isEditMode: Boolean = false
    /** The preview shows the lock screen (false: the AOD screen). */
    var isLockScreen: Boolean = false
    /** Something was changed since edit mode was entered. */
    var isModified: Boolean = false
}
