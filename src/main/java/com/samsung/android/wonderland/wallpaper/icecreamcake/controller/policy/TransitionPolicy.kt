/*
 * Base for transition policies: three AOD capability flags are fixed at construction, while
 * needAodSettingUpdate can change later and alone decides availability on the wallpaper service.
 */
package com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy

abstract class TransitionPolicy constructor(
    val aodSupport: Boolean,
    val isDeviceFullScreenAODSupported: Boolean,
    val isFullScreenAODEnabled: Boolean,
    needAodSettingUpdate: Boolean
) {
    /**
     * Can be reassigned after construction; isEqualPolicy ignores it, so two policies that differ
     * only in this flag compare as equal.
     */
    var needAodSettingUpdate = false

    init {
        this.needAodSettingUpdate = needAodSettingUpdate
    }

    fun isAvailableOnWallpaperService(): Boolean {
        return !needAodSettingUpdate
    }

    override fun toString(): String {
        return "[" + javaClass.name + "]" +
                "(fullScreenAODSupported(hw=" + isDeviceFullScreenAODSupported + ")= " + isFullScreenAODEnabled + ", " +
                "aodSupport=" + aodSupport + ", " +
                "needAodSettingUpdate=" + needAodSettingUpdate + ")"
    }

    /**
     * Equal only when rhs is non-null, has the same concrete class and has all three constructor
     * flags the same.
     */
    open fun isEqualPolicy(rhs: TransitionPolicy?): Boolean {
        if (rhs == null) return false
        if (javaClass != rhs.javaClass) return false
        if (isDeviceFullScreenAODSupported != rhs.isDeviceFullScreenAODSupported) return false
        if (isFullScreenAODEnabled != rhs.isFullScreenAODEnabled) return false
        return aodSupport == rhs.aodSupport
    }
}
