package com.samsung.android.gtscell.data.cell

import android.os.Parcelable

/**
 * Sealed, so a `when` over its subclasses can be exhaustive.
 */
sealed class UserConfigItem : Parcelable
