package app.settings.panel

/**
 * The two kinds of project file: layered (.wlf) and reloaded (.wrf).
 */
enum class FileSource(val extension: String) {
    ORIGINAL(".wlf"),
    RELOADED(".wrf")
}
