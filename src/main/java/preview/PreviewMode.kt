package preview

/**
 * What the transition editor's preview shows (PreviewPanelController.mode). The editor treats the
 * last three (NONE, EDIT_AOD, EDIT_MASK) as passing states that are not restored on resume.
 */
enum class PreviewMode {
    AOD_LOCK,
    AOD_TO_HOME,
    TRANSITION,
    AOD_TO_LOCK,
    LOCK_TO_AOD,
    NONE,
    EDIT_AOD,
    EDIT_MASK
}
