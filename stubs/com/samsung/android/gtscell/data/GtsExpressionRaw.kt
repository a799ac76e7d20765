// Stand-in for the cell-sharing SDK's expressions (com.samsung.android.gtscell.data.GtsExpressionRaw, its
// builder and GtsStoreContent; not on any registry): how an item is shown - title, subtitle, icon, the store
// contents it uses and a version - written to and read from a Parcel.
package com.samsung.android.gtscell.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

sealed class GtsStoreContent(val contentId: String, val type: String) {
    class GalaxyThemeWallpaper(contentId: String) : GtsStoreContent(contentId, "GalaxyThemeWallpaper")

    class GalaxyStoreSticker(contentId: String, type: String) : GtsStoreContent(contentId, type)
}

class GtsExpressionRaw(
    val title: String?,
    val subTitle: String?,
    val icon: Bitmap?,
    val storeContents: List<String>,
    val version: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeParcelable(icon, flags)
        parcel.writeStringList(storeContents)
        parcel.writeInt(version)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GtsExpressionRaw> = object : Parcelable.Creator<GtsExpressionRaw> {
            override fun createFromParcel(parcel: Parcel): GtsExpressionRaw = GtsExpressionRaw(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(Bitmap::class.java.classLoader, Bitmap::class.java),
                parcel.createStringArrayList()!!,
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<GtsExpressionRaw?> = arrayOfNulls(size)
        }
    }
}

class GtsExpressionBuilder {
    private var title: String? = null
    private var subTitle: String? = null
    private var icon: Bitmap? = null
    private val storeContents = ArrayList<String>()
    private var version = 0

    fun setTitle(title: String?): GtsExpressionBuilder = apply { this.title = title }

    fun setSubTitle(subTitle: String?): GtsExpressionBuilder = apply { this.subTitle = subTitle }

    /** With [copy] the builder keeps its own copy, so the caller may recycle the bitmap. */
    fun setIconExpression(icon: Bitmap, copy: Boolean): GtsExpressionBuilder =
        apply { this.icon = if (copy) icon.copy(icon.config ?: Bitmap.Config.ARGB_8888, false) else icon }

    fun addStoreContent(content: GtsStoreContent): GtsExpressionBuilder = apply { storeContents.add(content.type + ":" + content.contentId) }

    fun setVersion(version: Int): GtsExpressionBuilder = apply { this.version = version }

    fun build(): GtsExpressionRaw = GtsExpressionRaw(title, subTitle, icon, storeContents.toList(), version)
}
