/*
 * Builds a setup page that lists particle presets in a list sized to show every row, and reports
 * the one picked. onCreateView inflates the layout and fills a ListView through
 * ParticlePresetAdapter with a fresh copy of ParticlePreset.PRESETS. It then sets the list's
 * height to fit all rows. Each row's click handler first runs onClick, which raises
 * mIsItemSelected, and then, if a setupPageActionListener is set, sends it a Bundle holding that
 * preset's id under "preset_group".
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.samsung.android.wonderland.wallpaper.R

class SetupPageParticlePreset(val mContext: Context) : SetupPage() {

    override val title: Int
        get() = R.string.setup_page_particle_preset_title

    override val pageType: PageType
        get() = PageType.PAGE_PARTICLE_PRESET

    override val nextActionTextId: Int
        get() = -1

    override var negativeActionTextId: Int

    override val isSingleAction: Boolean
        get() = true

    /**
     * Each read builds a new list copied from ParticlePreset.PRESETS, so the adapter's list and
     * the per-row lookups in getView are separate copies in the same order.
     */
    private val presetList: ArrayList<ParticlePreset>
        get() {
            val list = ArrayList<ParticlePreset>()
            list.addAll(ParticlePreset.PRESETS)
            return list
        }

    init {
        // Set here because the property is declared without an initializer; this is the only
        // action label the page provides.
        negativeActionTextId = R.string.setup_wizard_close_button
    }

    override fun onClick(v: View?) {
        // Only the first call changes state; later calls return with the flag already true.
        if (mIsItemSelected) {
            return
        }
        mIsItemSelected = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.setup_page_particle_preset, container, false)

        val listView = rootView.findViewById<ListView>(R.id.preset_group)

        val presetAdapter = ParticlePresetAdapter(mContext, presetList)
        listView.adapter = presetAdapter
        // Runs after the adapter is attached, because the height sum asks that adapter for every
        // row.
        setListViewHeightBasedOnChildren(listView)

        return rootView
    }

    inner class ParticlePresetAdapter(context: Context, objects: ArrayList<out ParticlePreset>) : ArrayAdapter<ParticlePreset>(context, 0, objects) {

        private val mLayoutInflater: LayoutInflater

        init {
            mLayoutInflater = LayoutInflater.from(context)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val data = getItem(position)
            var view = convertView
            // Reuses a recycled row when the list offers one; otherwise it inflates the item
            // layout.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.setup_page_particle_preset_item_layout, parent, false)
            }
            val lineLayout = view as SetupDialogLineLayout

            // A holder is made only the first time a row view is seen, keeping the item that was
            // at this position then.
            var viewHolder = lineLayout.tag
            if (viewHolder == null) {
                viewHolder = SetupPageParticlePreset.ViewHolder(lineLayout, data)
                lineLayout.tag = viewHolder
            }
            // A row whose holder has no preset is returned without text, image or click listener.
            if ((viewHolder as SetupPageParticlePreset.ViewHolder).data == null) {
                return lineLayout
            }

            // Text and icon come from presetList by position, which matches the adapter's order.
            lineLayout.setText(presetList[position].stringId)
            lineLayout.setImage(presetList[position].iconDrawableId)

            // The listener is replaced on each bind, so it captures the position this row
            // currently shows.
            lineLayout.setOnClickListener { v ->
                onClick(lineLayout)
                if (setupPageActionListener != null) {
                    val inputData = Bundle()
                    inputData.putInt("preset_group", presetList[position].id)
                    setupPageActionListener!!.onValueSelected(this@SetupPageParticlePreset, inputData)
                }
            }
            return lineLayout
        }
    }

    // Sizes the list to the summed height of its items so it shows them all without scrolling.
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        // Rows are measured no wider than the list and with unbounded height, so each reports its
        // natural height.
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width,
            View.MeasureSpec.AT_MOST)
        for (i in 0 until listAdapter.count) {
            // Passing null makes a fresh row each time, so these measurement views are separate
            // from the rows the list displays.
            val listItem = listAdapter.getView(i, null, listView)
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += listItem.measuredHeight
        }

        val params = listView.layoutParams
        val dividerHeight = listView.dividerHeight
        // Dividers sit only between rows: 5 rows with a 2px divider add 4 × 2 = 8px.
        val totalDividerHeight = dividerHeight * (listAdapter.count - 1)
        params.height = totalHeight + totalDividerHeight
        listView.layoutParams = params
        listView.requestLayout()
    }

    data class ViewHolder(val view: View, val data: ParticlePreset?)
}
