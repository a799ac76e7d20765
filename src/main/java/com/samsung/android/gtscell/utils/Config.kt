/*
 * Reports whether the device manufacturer, read once when the object initializes, equals "SAMSUNG"
 * ignoring case.
 */
package com.samsung.android.gtscell.utils

import android.os.Build

object Config {

    private const val SAMSUNG = "SAMSUNG"
    private val BUILD_MANUFACTURER = Build.MANUFACTURER

    fun isSamsungDevice(): Boolean {
        return BUILD_MANUFACTURER.equals(SAMSUNG, ignoreCase = true)
    }

}
