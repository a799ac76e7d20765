package metadata.constant

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import app.fonts.FontItem
import app.fonts.FontProvider
import app.util2.PreferencesHelper
import app.util2.WallpaperUtils
import java.io.File

/**
 * The app's font list (the font role of the merged TypefaceManager, which stays out of the
 * build): fonts by path, the bundled ones first, then fonts imported by the user, whose uris the
 * fontList preference keeps joined by "||". [lastImportedUri] is the font imported last.
 */
class TypefaceStore private constructor() {
    private val fontsByPath = HashMap<String, FontItem>()
    private val assetFonts = ArrayList<FontItem>()
    private val customFonts = ArrayList<FontItem>()
    private val importedFonts = ArrayList<FontItem>()
    var lastImportedUri: Uri? = null

    /**
     * Loads one font (an asset path, a file path or a content uri) into [fonts]; false when it is
     * cached already (then it is only added to [fonts]) or cannot be loaded.
     */
    fun loadTypeface(context: Context, name: String, path: String, fonts: ArrayList<FontItem>, custom: Boolean): Boolean {
        val cached = fontsByPath[path]
        if (cached != null) {
            if (!fonts.contains(cached)) {
                fonts.add(cached)
            }
            return false
        }
        return try {
            var displayName = name
            val typeface: Typeface? = if (!path.startsWith("content")) {
                if (custom) Typeface.createFromFile(path) else Typeface.createFromAsset(context.assets, path)
            } else {
                val uri = Uri.parse(path)
                val resolver = context.contentResolver
                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                resolver.query(uri, null, null, null, null, null)?.use {
                    if (it.moveToFirst()) displayName = it.getString(it.getColumnIndex("_display_name"))
                }
                resolver.openFileDescriptor(uri, "r")?.use { Typeface.Builder(it.fileDescriptor).build() }
            }
            if (typeface != null) {
                val font = FontItem(displayName.substringAfterLast("/").substringBeforeLast("."), path, typeface,
                    if (custom) FontProvider.CUSTOM else FontProvider.ASSET)
                fontsByPath[path] = font
                fonts.add(font)
            }
            WallpaperUtils.logInfo(TAG, "loadTypeface : $custom / $displayName / $typeface")
            true
        } catch (e: Exception) {
            Log.w("Wonderland [$TAG]", "loadTypeface: failed $custom / $path", e)
            false
        }
    }

    /** Imports a font the user picked; a new uri is added to the fontList preference. */
    fun addTypefaceUri(context: Context, uri: Uri) {
        val exists = try {
            context.contentResolver.query(uri, null, null, null, null, null)?.use { true } ?: false
        } catch (e: Exception) {
            WallpaperUtils.logErrorWithThrowable("FileUtils", "isFileExists: $uri", e)
            false
        }
        if (!exists) {
            WallpaperUtils.logWarning(TAG, "addTypefaceUri: file not exists $uri")
            return
        }
        lastImportedUri = uri
        val name = File(uri.path ?: uri.toString()).name
        if (loadTypeface(context, name, uri.toString(), importedFonts, true)) {
            val stored = PreferencesHelper.getString(context, KEY_FONT_LIST, "") ?: ""
            val text = uri.toString()
            if (!stored.split("||").contains(text)) {
                PreferencesHelper.putString(context, KEY_FONT_LIST, if (stored.isEmpty()) text else "$stored||$text")
            }
        }
    }

    fun getTypeface(path: String?): Typeface? = if (path == null) null else fontsByPath[path]?.typeface

    /** Bundled fonts, then custom, then imported ones. */
    fun getTypefaceDataList(): ArrayList<FontItem> {
        val list = ArrayList<FontItem>()
        list.addAll(assetFonts)
        list.addAll(customFonts)
        list.addAll(importedFonts)
        return list
    }

    companion object {
        private const val TAG = "TypefaceManager"
        private const val KEY_FONT_LIST = "fontList"

        @Volatile
        private var instance: TypefaceStore? = null

        /** The font list, made once and started with the fonts imported before. */
        @JvmStatic
        fun getInstance(context: Context): TypefaceStore = instance ?: synchronized(TypefaceStore::class.java) {
            instance ?: TypefaceStore().also { store ->
                val appContext = context.applicationContext
                val stored = PreferencesHelper.getString(appContext, KEY_FONT_LIST, "") ?: ""
                for (uri in stored.split("||")) {
                    if (uri.isNotEmpty()) {
                        store.loadTypeface(appContext, uri, uri, store.importedFonts, true)
                    }
                }
                instance = store
            }
        }
    }
}
