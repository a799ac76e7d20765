// Stand-in for the cell-sharing SDK's items (com.samsung.android.gtscell.data.GtsItem, GtsEmbeddedItem and
// their builders; not on any registry): an item is a list of named text/int values and an optional uri,
// written to and read from a Parcel.
package com.samsung.android.gtscell.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class GtsEmbeddedItem(val key: String, val text: String?, val int: Int?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(text)
        parcel.writeValue(int)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GtsEmbeddedItem> {
        override fun createFromParcel(parcel: Parcel): GtsEmbeddedItem =
            GtsEmbeddedItem(parcel.readString()!!, parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?)

        override fun newArray(size: Int): Array<GtsEmbeddedItem?> = arrayOfNulls(size)
    }
}

class GtsEmbeddedItemBuilder {
    private var item: GtsEmbeddedItem? = null

    fun setText(key: String, text: String?): GtsEmbeddedItemBuilder = apply { item = GtsEmbeddedItem(key, text, null) }

    fun setInt(key: String, value: Int): GtsEmbeddedItemBuilder = apply { item = GtsEmbeddedItem(key, null, value) }

    fun build(): GtsEmbeddedItem = item!!
}

class GtsItem(val embeddedItems: List<GtsEmbeddedItem>, val uri: Uri?) : Parcelable {
    fun getText(key: String): String? = embeddedItems.firstOrNull { it.key == key }?.text

    fun getInt(key: String): Int? = embeddedItems.firstOrNull { it.key == key }?.int

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(embeddedItems)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GtsItem> = object : Parcelable.Creator<GtsItem> {
            override fun createFromParcel(parcel: Parcel): GtsItem =
                GtsItem(parcel.createTypedArrayList(GtsEmbeddedItem.CREATOR)!!, parcel.readParcelable(Uri::class.java.classLoader, Uri::class.java))

            override fun newArray(size: Int): Array<GtsItem?> = arrayOfNulls(size)
        }
    }
}

class GtsItemBuilder {
    private val embeddedItems = ArrayList<GtsEmbeddedItem>()
    private var uri: Uri? = null

    fun addEmbeddedItem(item: GtsEmbeddedItem): GtsItemBuilder = apply { embeddedItems.add(item) }

    fun setUri(uri: Uri?): GtsItemBuilder = apply { this.uri = uri }

    fun build(): GtsItem = GtsItem(embeddedItems.toList(), uri)
}
