/*
 * Describes a resettable user configuration entry holding only a description, parceled as one
 * string that createFromParcel reads back.
 */
package com.samsung.android.gtscell.data.cell

import android.os.Parcel
import android.os.Parcelable

data class ResettableUserConfigItem(
    val description: String
) : UserConfigItem() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResettableUserConfigItem> {
        override fun createFromParcel(parcel: Parcel): ResettableUserConfigItem {
            // A null string written for description makes the !! throw.
            return ResettableUserConfigItem(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ResettableUserConfigItem?> {
            return arrayOfNulls(size)
        }
    }
}
