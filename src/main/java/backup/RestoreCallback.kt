package backup

import app.util2.WallpaperUtils
import java.io.File

/** Kind 0: reports that the restored project [file] has been loaded (ResourceLoader). */
class RestoreCallback(val file: File, val kind: Int) : Runnable {
    override fun run() {
        WallpaperUtils.logInfo("BnRRestore", "restored project loaded: ${file.name}")
    }
}
