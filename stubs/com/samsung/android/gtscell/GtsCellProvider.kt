// Stand-in for the cell-sharing SDK's provider base (com.samsung.android.gtscell.GtsCellProvider, not on any
// registry): the cell-sharing service calls the app's provider; "get_item_cell" answers with the app's cell
// of items, "set_item" hands a received item to the app, whose request reports back through the RemoteCallback
// the service passed ("result": true once the item's configs are stored).
package com.samsung.android.gtscell

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteCallback
import cell.CellRequest
import com.samsung.android.gtscell.data.GtsConfiguration
import com.samsung.android.gtscell.data.GtsItem
import com.samsung.android.gtscell.data.cell.GtsItemCell

abstract class GtsCellProvider : ContentProvider() {
    abstract fun getGtsItemCell(configuration: GtsConfiguration): GtsItemCell

    /** False when the item cannot be applied; else [request] runs once it is. */
    abstract fun setGtsItem(item: GtsItem, configuration: GtsConfiguration, request: CellRequest): Boolean

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val configuration = extras?.getParcelable("configuration", GtsConfiguration::class.java) ?: GtsConfiguration(1)
        return when (method) {
            "get_item_cell" -> Bundle().apply { putParcelable("cell", getGtsItemCell(configuration)) }
            "set_item" -> {
                val item = extras!!.getParcelable("item", GtsItem::class.java)!!
                val callback = extras.getParcelable("callback", RemoteCallback::class.java)
                val accepted = setGtsItem(item, configuration) {
                    callback?.sendResult(Bundle().apply { putBoolean("result", true) })
                }
                Bundle().apply { putBoolean("result", accepted) }
            }
            else -> null
        }
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
