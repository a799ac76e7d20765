package com.samsung.android.wonderland.wallpaper.gts

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import app.util2.ApplyFlag
import cell.CellContent
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.samsung.android.gtscell.data.GtsExpressionBuilder
import com.samsung.android.gtscell.data.GtsExpressionRaw
import com.samsung.android.gtscell.data.GtsStoreContent
import com.samsung.android.gtscell.data.GtsSupplier
import java.util.Locale
import com.samsung.android.wonderland.wallpaper.R

/**
 * How one shared wallpaper is shown: its title and icon, where it is applied (API 35 on), and the
 * store contents it uses. (The expression-supplier role of app/dradalia/DradaLiaReporter, kind 18,
 * which stays out of the build.)
 */
class WallpaperExpressionSupplier(
    private val titleSource: CellContent,
    private val context: Context,
    private val flag: ApplyFlag,
    private val json: String?
) : GtsSupplier<GtsExpressionBuilder, GtsExpressionRaw> {
    override fun get(expressionBuilder: GtsExpressionBuilder): GtsExpressionRaw {
        expressionBuilder.setTitle(titleSource.getTitle())
        // The subtitle is set only on API 35 and later.
        if (Build.VERSION.SDK_INT >= 35) {
            val subTitleRes = when (flag.ordinal) {
                0 -> R.string.gts_subtitle_home
                1 -> R.string.gts_subtitle_lock
                else -> R.string.gts_subtitle_home_and_lock
            }
            expressionBuilder.setSubTitle(context.resources.getString(subTitleRes))
        }
        val largeIcon: Bitmap? = titleSource.getIcon(context)
        if (largeIcon != null) {
            expressionBuilder.setIconExpression(largeIcon, true)
        }
        val contents: ArrayList<String> = GsonBuilder().create().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        for (eachString in contents) {
            // Locale.ROOT keeps matching independent of locale rules such as Turkish dotless i.
            val eachStringLower = eachString.lowercase(Locale.ROOT)
            if (eachStringLower.contains("wallpaper")) {
                expressionBuilder.addStoreContent(GtsStoreContent.GalaxyThemeWallpaper(eachString))
            } else {
                // "stickerb2" anywhere in the name gives TypeB2, and every other sticker gets TypeC.
                val stickerType = if (eachStringLower.contains("stickerb2")) "TypeB2" else "TypeC"
                expressionBuilder.addStoreContent(GtsStoreContent.GalaxyStoreSticker(eachString, stickerType))
            }
        }
        expressionBuilder.setVersion(5)
        return expressionBuilder.build()
    }
}
