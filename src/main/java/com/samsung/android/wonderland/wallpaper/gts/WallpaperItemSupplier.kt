package com.samsung.android.wonderland.wallpaper.gts

import android.net.Uri
import app.model.thumbnail.ListItem
import app.util2.ApplyFlag
import app.util2.PreferenceScheme
import app.util2.ServiceEntry
import app.util2.WallpaperUtils
import com.samsung.android.gtscell.data.GtsEmbeddedItemBuilder
import com.samsung.android.gtscell.data.GtsItem
import com.samsung.android.gtscell.data.GtsItemBuilder
import com.samsung.android.gtscell.data.GtsSupplier

/**
 * The cell item of one saved wallpaper: its project name, apply type, store contents and service.
 * (The item-supplier role of metadata/constant/TypefaceManager, kind 8, which stays out of the build.)
 */
class WallpaperItemSupplier(
    private val flag: ApplyFlag,
    private val scheme: PreferenceScheme,
    private val listItem: ListItem,
    private val storeContents: String?,
    private val uri: Uri?
) : GtsSupplier<GtsItemBuilder, GtsItem> {
    override fun get(builder: GtsItemBuilder): GtsItem {
        val applyType = flag.applyType
        var str: String? = null
        for (service in ServiceEntry.entries) {
            if (service.scheme == scheme) {
                str = service.serviceName
                break
            }
        }
        // A scheme with no matching service gives an empty project_type instead of null.
        if (str == null) {
            str = ""
        }
        WallpaperUtils.logInfo("WonderlandGtsCellProvider", "building wallpaper gts item (" + listItem.projectName() + ", service=" + str + ", flag=" + flag + ")")
        return builder.addEmbeddedItem(GtsEmbeddedItemBuilder().setText("project_name", listItem.projectName()).build())
            .addEmbeddedItem(GtsEmbeddedItemBuilder().setInt("apply_type", applyType).build())
            .addEmbeddedItem(GtsEmbeddedItemBuilder().setText("store_contents_json", storeContents).build())
            .addEmbeddedItem(GtsEmbeddedItemBuilder().setText("project_type", str).build())
            .setUri(uri)
            .build()
    }
}
