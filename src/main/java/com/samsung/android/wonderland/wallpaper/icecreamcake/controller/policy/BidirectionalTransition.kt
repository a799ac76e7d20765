/*
 * Transition policy whose AOD support flag is always true, with a rule for deciding whether the
 * wallpaper needs masking.
 */
package com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy

class BidirectionalTransition(supportFullScreenAOD: Boolean, isFullScreenAODEnabled: Boolean, needAodSettingUpdate: Boolean) : TransitionPolicy(true, supportFullScreenAOD, isFullScreenAODEnabled, needAodSettingUpdate){

    fun determineMasking(maskingOptionByUser: Boolean): Boolean {
        // Masking is false only when the hardware supports full-screen AOD, the user left masking
        // off and full-screen AOD is enabled; for example, supported and not enabled gives true.
        var needMasking = !isDeviceFullScreenAODSupported || maskingOptionByUser
        if (!needMasking && !isFullScreenAODEnabled) {
            // Don't use full-screen AOD feature before user enables it
            needMasking = true
        }
        return needMasking
    }
}
