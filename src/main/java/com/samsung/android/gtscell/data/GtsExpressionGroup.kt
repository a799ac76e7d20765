/*
 * Holds a named group of raw expressions with a format version, and carries it as JSON through the
 * Gson keys or across Android Parcels. writeToParcel writes the name, the expression count, each
 * expression and then the version, and createFromParcel reads them back in exactly that order, so
 * the two must change together.
 */
package com.samsung.android.gtscell.data

import com.google.gson.annotations.SerializedName as JsonKey
import android.os.Parcel
import android.os.Parcelable

data class GtsExpressionGroup constructor(
    @field:JsonKey("group_name") val name: String,
    @field:JsonKey("group_expressions") val expressions: List<GtsExpressionRaw>,
    @field:JsonKey("version") val version: Int = VERSION
) : Parcelable {
    companion object {
        /**
         * Used as the version when a group is built without one.
         */
        private const val VERSION = 1

        @JvmField
        val CREATOR: Parcelable.Creator<GtsExpressionGroup> = Creator()
    }

    class Creator : Parcelable.Creator<GtsExpressionGroup> {
        override fun createFromParcel(parcel: Parcel): GtsExpressionGroup = GtsExpressionGroup(
            name = parcel.readString()!!,
            expressions = MutableList(parcel.readInt()) {
                GtsExpressionRaw.CREATOR.createFromParcel(parcel)
            },
            version = parcel.readInt()
        )

        override fun newArray(size: Int): Array<GtsExpressionGroup?> = arrayOfNulls(size)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(expressions.size)
        expressions.forEach { it.writeToParcel(out, flags) }
        out.writeInt(version)
    }

    override fun describeContents(): Int = 0
}
