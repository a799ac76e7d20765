package app.transition.facade

/** Why the transition policy was re-evaluated. */
enum class ChangeReason {
    /** Initial or unspecified evaluation. */
    NONE,

    /** The user changed the AOD (always-on display) setting. */
    AOD_SETTING,

    /** The device was folded or unfolded. */
    FOLDING_STATE,
}
