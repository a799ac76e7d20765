/*
 * Holds one category's items together with their configuration, provider info, optional override
 * expressions and a private category, and can cross process boundaries as a Parcel. writeToParcel
 * and createFromParcel must keep the same field order, because the nested GtsConfiguration,
 * GtsCellProviderInfo, GtsItem and GtsExpressionRaw objects are read back in place with no tags.
 * The two lists are written with a count prefix so the reader knows how many elements to consume.
 */
package com.samsung.android.gtscell.data.cell

import com.google.gson.annotations.SerializedName as SerializedKey

import android.os.Parcel
import android.os.Parcelable

import com.samsung.android.gtscell.data.GtsCellProviderInfo
import com.samsung.android.gtscell.data.GtsConfiguration
import com.samsung.android.gtscell.data.GtsExpressionRaw
import com.samsung.android.gtscell.data.GtsItem

/**
 * version defaults to VERSION for cells built in code, while a parceled cell keeps whatever
 * version was written.
 */
data class GtsItemCell(
    @SerializedKey("category") val category: String,
    @SerializedKey("config") val configuration: GtsConfiguration,
    @SerializedKey("gts_provider_info") val providerInfo: GtsCellProviderInfo,
    @SerializedKey("items") val items: List<GtsItem>,
    @SerializedKey("override_expressions") val overrideExpressions: List<GtsExpressionRaw>?,
    @SerializedKey("private_category") val privateCategory: String?,
    @SerializedKey("version") val version: Int = VERSION
) : Parcelable {
    /**
     * Computed on each access from items, so it always matches the list's current size.
     */
    val itemCount: Int
        get() {
            return items.size
        }

    /**
     * Layout: category, configuration, provider info, item count plus items, a 0/1 presence flag,
     * then count plus expressions when present, privateCategory, version.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(category)
            configuration.writeToParcel(parcel, flags)
            providerInfo.writeToParcel(parcel, flags)
            // Example: two items write 2 followed by both items, and an empty list writes only 0.
            items.let {
                writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            }
            // A non-null list writes 1 and then its size, so an empty list writes 1, 0 and reads
            // back as an empty list, not null.
            overrideExpressions?.let { expressionRaws ->
                writeInt(1)
                writeInt(expressionRaws.size)
                expressionRaws.forEach { it.writeToParcel(parcel, flags) }
            } ?: writeInt(0)
            writeString(privateCategory)
            writeInt(version)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GtsItemCell> {
        /**
         * Used only as the constructor default for version.
         */
        private const val VERSION = 1

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; any change to one side
         * shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): GtsItemCell {
            with(parcel) {
                // category is non-null, so a null string here makes the !! throw.
                val category = readString()!!
                val cfg = GtsConfiguration.CREATOR.createFromParcel(parcel)
                val cpi = GtsCellProviderInfo.CREATOR.createFromParcel(parcel)
                // The count sizes the list up front and drives how many GtsItem reads follow.
                val count = readInt()
                val items = ArrayList<GtsItem>(count).also { list ->
                    for (i in 0 until count) {
                        list.add(GtsItem.CREATOR.createFromParcel(parcel))
                    }
                }
                // A leading 0 marks a null list of override expressions
                val oe = if (readInt() == 0) {
                    null
                } else {
                    val expressionCount = readInt()
                    ArrayList<GtsExpressionRaw>(expressionCount).apply {
                        for (i in 0 until expressionCount) {
                            add(GtsExpressionRaw.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                // privateCategory and version are read inside the argument list; Kotlin evaluates
                // arguments in order, so privateCategory is read before version, matching the
                // write order.
                return GtsItemCell(
                    category = category,
                    configuration = cfg,
                    providerInfo = cpi,
                    items = items,
                    overrideExpressions = oe,
                    privateCategory = readString(),
                    version = readInt()
                )

            }
        }

        override fun newArray(size: Int): Array<GtsItemCell?> = arrayOfNulls(size)
    }
}
