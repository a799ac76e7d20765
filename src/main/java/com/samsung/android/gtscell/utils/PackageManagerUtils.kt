/*
 * Wraps PackageManager lookups so that a missing package yields null, false, -1 or an empty string
 * instead of a NameNotFoundException. The presence and version helpers all go through
 * getPackageInfo.
 */
package com.samsung.android.gtscell.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object PackageManagerUtils {

    fun getApplicationInfo(
        context: Context,
        pkgName: CharSequence,
        flags: Int,
    ): ApplicationInfo? {
        return try {
            context.packageManager.getApplicationInfo(pkgName.toString(), flags)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun getPackageInfo(
        context: Context,
        pkgName: CharSequence?,
        flags: Int = 0,
    ): PackageInfo? {
        return try {
            // A null name skips the lookup and returns null.
            pkgName?.let {
                context.packageManager.getPackageInfo(it.toString(), flags)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun hasPackage(context: Context, pkgName: String?, flags: Int = 0): Boolean {
        return getPackageInfo(context, pkgName, flags) != null
    }

    fun getVersionCode(context: Context, pkgName: CharSequence): Long {
        // An empty name returns -1 without a lookup; an unknown package also yields -1 because the
        // null info falls through to the elvis default.
        return pkgName
            .takeIf { it.isNotEmpty() }
            ?.let {
                getPackageInfo(context, it)
                    .takeIf { pkgInfo ->
                        pkgInfo != null
                    }?.longVersionCode
            } ?: -1L
    }

    fun getVersionName(context: Context, pkgName: CharSequence): String {
        // An unknown package, or a null versionName, gives an empty string.
        return getPackageInfo(context, pkgName)?.versionName.orEmpty()
    }
}
