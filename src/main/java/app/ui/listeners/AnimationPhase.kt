package app.ui.listeners

/**
 * Phase of a running animation as an AnimatorStateListener (kind 3) records it: 0 not started,
 * 1 running, 2 ended.
 */
class AnimationPhase {
    var phase: Int = 0
}
