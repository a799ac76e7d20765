/*
 * Fills a grid whose list starts with fixed tile names, followed by the asset file names of a
 * chosen folder. setSamplesFolder must run before binding shows real rows, because until then the
 * list holds one empty entry. Binding shows the installed gallery's icon (or a bundled drawable)
 * at position 0, and a bundled symbol at position 1 when the list has two fixed tiles. Every other
 * position loads its asset through Glide. A tap on any tile hands the listener the folder joined
 * to that entry's name.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.samsung.android.wonderland.wallpaper.R

import app.util2.Logger

/**
 * The layer wizard's sample grid (SetupPageTexture): the first one or two items are fixed entries
 * (gallery, and the theme app's sticker picker when it is recent enough) and the rest are sample
 * images from the assets folder. It does what the decompiled SetupPageBgSampleAdapter does, whose
 * thumbnail loading is inlined image-loader internals; here the image loader's public call loads them.
 */
class SampleImageAdapter(private val mContext: Context) : RecyclerView.Adapter<SampleImageAdapter.ItemViewHolder>() {
    /**
     * Prefix that Glide resolves to the app's asset folder; loadImageSamples appends the folder
     * and file name straight after it.
     */
    val ASSETS_FOLDER = "file:///android_asset/"
    var sampleFolder: String? = null
    var sampleList: Array<String> = arrayOf("")

    var mItemSelectListener: ItemSelectListener? = null

    interface ItemSelectListener {
        fun onItemSelected(filePath: String)
    }

    fun setItemSelectListener(itemSelectListener: ItemSelectListener) {
        mItemSelectListener = itemSelectListener
    }

    /**
     * Rebuilds the list, with a package-version check picking one or two fixed entries ahead of
     * the asset names. A missing package counts as version 0, so only one fixed entry is added.
     * For example, two fixed entries and three assets give five items, with the assets at
     * positions 2 to 4.
     */
    fun setSamplesFolder(folder: String) {
        sampleFolder = folder
        val appVersion = try {
            mContext.packageManager.getPackageInfo("com.samsung.android.themedesigner", 0).longVersionCode
        } catch (e: Exception) {
            0L
        }

        if (100912000L <= appVersion) {
            val toolbarOptions = arrayOf<String>("Gallery", "OGQ")
            sampleList = toolbarOptions + mContext.assets.list(folder)
        } else {
            val toolbarOptions = arrayOf<String>("Gallery")
            sampleList = toolbarOptions + mContext.assets.list(folder)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() : Int = sampleList.size

    private fun loadImageSamples(position: Int, viewHolder: ItemViewHolder) {
        // No separator is inserted between folder and name, so the folder must end with one for
        // the URI to name the file.
        val uri = Uri.parse(ASSETS_FOLDER + sampleFolder + sampleList[position])
        Glide.with(mContext).asBitmap().load(uri).into(viewHolder.thumbnail)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        // Position 0 is the gallery entry in both list layouts that setSamplesFolder builds.
        if (position == 0) {
            var icon: Drawable?
            try {
                val pm = mContext.packageManager
                icon = pm.getApplicationIcon("com.sec.android.gallery3d")
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.info("ImagePicker", "There is no application pkg: com.sec.android.gallery3d")
                icon = mContext.resources.getDrawable(R.drawable.gallery_icon, null)
            }
            viewHolder.thumbnail.setImageDrawable(icon)
        } else if (position == 1) {
            // Repeats the version check of setSamplesFolder, so position 1 gets the symbol only
            // when the list holds the second fixed entry; otherwise it is an asset.
            val appVersion = try {
                mContext.packageManager.getPackageInfo("com.samsung.android.themedesigner", 0).longVersionCode
            } catch (e: Exception) {
                0L
            }

            if (100912000L <= appVersion) {
                viewHolder.thumbnail.setImageResource(R.drawable.ic_ogq_symbol)
            } else {
                loadImageSamples(position, viewHolder)
            }
        } else {
            loadImageSamples(position, viewHolder)
        }

        // Only the gallery tile shows its word under the icon.
        viewHolder.label.visibility = if (position == 0) View.VISIBLE else View.GONE

        // The lambda captures the position at bind time, and the fixed tiles also report the
        // folder plus their entry name.
        viewHolder.thumbnail.setOnClickListener{
            mItemSelectListener?.onItemSelected(sampleFolder + sampleList[position])
        }
    }

    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int) : ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parentView.context)
        val view = layoutInflater.inflate(R.layout.image_item, parentView, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail = itemView.findViewById<ImageView>(R.id.image_thumbnail)
        val label = itemView.findViewById<TextView>(R.id.image_label)
    }

    companion object {
    }

}
