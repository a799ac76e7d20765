/*
 * Defines the closed set of user configuration item kinds and a small builder for lists of them.
 */
package com.samsung.android.gtscell.data.cell

import android.os.Parcelable

sealed class UserConfigItem : Parcelable

fun MutableList<UserConfigItem>.resettableItem(description: String) {
    add(ResettableUserConfigItem(description))
}

fun MutableList<UserConfigItem>.notResettableItem(description: String, link: String) {
    add(NotResettableUserConfigItem(description, link))
}

/**
 * Runs action on a new ArrayList so that calls to resettableItem and notResettableItem append in
 * call order, then returns that list.
 */
inline fun userConfigItems(action: MutableList<UserConfigItem>.() -> Unit): List<UserConfigItem> {
    val list = ArrayList<UserConfigItem>()
    action.invoke(list)
    return list
}
