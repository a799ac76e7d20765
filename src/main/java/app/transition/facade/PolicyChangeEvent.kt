package app.transition.facade

import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy

/** A transition policy change together with the reason for it. */
data class PolicyChangeEvent(
    val policy: TransitionPolicy,
    val reason: ChangeReason,
)
