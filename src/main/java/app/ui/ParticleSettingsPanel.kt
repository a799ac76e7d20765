package app.ui

import android.animation.Animator
import android.widget.TextView

/**
 * Text-switch state of a particle settings panel, as AodTrackingAnimatorListener (mode 0) updates it
 * when a label cross-fade ends: the index of the label now shown, the cross-fade still running and
 * the preset label it clears.
 */
class ParticleSettingsPanel {
    @JvmField
    var particleAdapter = 0

    @JvmField
    var runningAnimator: Animator? = null

    @JvmField
    var presetButtons: TextView? = null
}
