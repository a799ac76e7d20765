package app.fonts

/**
 * Where a font was loaded from: an asset shipped with the app, or a file the user imported.
 */
enum class FontProvider {
    ASSET,
    CUSTOM
}
