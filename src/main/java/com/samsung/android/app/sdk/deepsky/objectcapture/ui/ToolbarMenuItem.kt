/*
 * Mutable toolbar menu entry; data class equality compares all four fields.
 */
package com.samsung.android.app.sdk.deepsky.objectcapture.ui

internal data class ToolbarMenuItem(
    var id: Int,
    var order: Int,
    var title: String,
    var useDefaultOption: Boolean
)
