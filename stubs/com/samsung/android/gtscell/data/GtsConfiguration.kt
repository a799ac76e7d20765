// Stand-in for com.samsung.android.gtscell.data.GtsConfiguration and GtsCellProviderInfo (the cell-sharing
// SDK's request configuration and provider identity, not on any registry): plain values written to and read
// from a Parcel.
package com.samsung.android.gtscell.data

import android.os.Parcel
import android.os.Parcelable

class GtsConfiguration(val version: Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GtsConfiguration> = object : Parcelable.Creator<GtsConfiguration> {
            override fun createFromParcel(parcel: Parcel): GtsConfiguration = GtsConfiguration(parcel.readInt())

            override fun newArray(size: Int): Array<GtsConfiguration?> = arrayOfNulls(size)
        }
    }
}

class GtsCellProviderInfo(val packageName: String, val authority: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        parcel.writeString(authority)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GtsCellProviderInfo> = object : Parcelable.Creator<GtsCellProviderInfo> {
            override fun createFromParcel(parcel: Parcel): GtsCellProviderInfo = GtsCellProviderInfo(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int): Array<GtsCellProviderInfo?> = arrayOfNulls(size)
        }
    }
}
