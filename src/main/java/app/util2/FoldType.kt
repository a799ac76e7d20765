package app.util2

/**
 * The device's form factor. A fold type applies when either of its floating features is enabled;
 * [typeName] is the value written to and read from backups.
 */
enum class FoldType(val primaryFeatureKey: String, val secondaryFeatureKey: String) {
    BAR("", ""),
    FOLD("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD", "SEC_FLOATING_FEATURE_LAUNCHER_SUPPORT_FOLDABLE_TYPE_FOLD"),
    FLIP("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP", "SEC_FLOATING_FEATURE_LAUNCHER_SUPPORT_FOLDABLE_TYPE_FLIP");

    val typeName: String get() = name
}
