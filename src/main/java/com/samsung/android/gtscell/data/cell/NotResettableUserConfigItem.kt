/*
 * Describes a user configuration entry that cannot be reset, with a description and a link,
 * parceled as two strings. createFromParcel reads them in the same order writeToParcel writes
 * them.
 */
package com.samsung.android.gtscell.data.cell

import android.os.Parcel
import android.os.Parcelable

data class NotResettableUserConfigItem(
    val description: String,
    val link: String
) : UserConfigItem() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotResettableUserConfigItem> {
        /**
         * Both fields are non-null, so a null string in either position makes the !! throw.
         */
        override fun createFromParcel(parcel: Parcel): NotResettableUserConfigItem {
            return NotResettableUserConfigItem(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NotResettableUserConfigItem?> {
            return arrayOfNulls(size)
        }
    }
}
