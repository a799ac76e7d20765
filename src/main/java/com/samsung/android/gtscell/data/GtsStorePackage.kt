/*
 * Describes a store package by its package name and an optional content type, serialized to JSON
 * under the listed keys and written to a Parcel as two strings.
 */
package com.samsung.android.gtscell.data

import com.google.gson.annotations.SerializedName as SerializedKey

import android.os.Parcel
import android.os.Parcelable

data class GtsStorePackage(
    @SerializedKey("item_store_pkg") val packageName: String,
    @SerializedKey("item_store_content_type") val contentType: String?
) : Parcelable {

    /**
     * Writes packageName then contentType, the order createFromParcel reads them back in; a null
     * contentType is written as a null string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(packageName)
            writeString(contentType)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GtsStorePackage> {
        /**
         * packageName is non-null in the constructor, so a null first string makes the !! throw.
         */
        override fun createFromParcel(parcel: Parcel): GtsStorePackage {
            with(parcel) {
                return GtsStorePackage(
                    packageName = readString()!!,
                    contentType = readString()
                )
            }
        }

        override fun newArray(size: Int): Array<GtsStorePackage?> = arrayOfNulls(size)
    }
}
