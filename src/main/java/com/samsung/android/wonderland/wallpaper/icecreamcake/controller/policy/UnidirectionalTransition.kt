/*
 * Policy with every AOD flag false, so it starts available.
 */
package com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy

class UnidirectionalTransition : TransitionPolicy(
    false,
    false,
    false,
    false
)
