package com.samsung.android.wonderland.wallpaper.data.features

import android.content.Context
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType

/**
 * The laboratory's name for the app's feature flags: each [Feature] is an [AnimationType] of
 * [FeatureManager], whose FEATURE-scheme preferences hold the flags.
 */
class FeatureStore(context: Context) {
    private val features = FeatureManager(context, 1)

    enum class Feature(val type: AnimationType) {
        DYNAMIC_ANIMATION(AnimationType.DYNAMIC_ANIMATION)
    }

    fun isSupported(context: Context, feature: Feature): Boolean = FeatureManager(context, 1).isFeatureSupported(feature.type)

    fun isEnabled(feature: Feature): Boolean = features.isFeatureEnabled(feature.type, false)

    fun setEnabled(feature: Feature, enabled: Boolean) = features.setFeatureEnabled(feature.type, enabled)

    companion object {
        /** The companion, read by the Java callers before they make a store. */
        @JvmField
        val INSTANCE: Companion = this
    }
}
