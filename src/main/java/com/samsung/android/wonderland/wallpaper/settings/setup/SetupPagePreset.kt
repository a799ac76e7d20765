/*
 * Builds a setup page with five fixed preset buttons and reports the first one tapped.
 * onCreateView inflates the icon layout and registers the page itself as the click listener for
 * each button. onClick then maps the tapped view's id to a preset number and, if a
 * setupPageActionListener is set, sends it under the key "preset". The mIsItemSelected flag lets
 * only the first tap send a value.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.samsung.android.wonderland.wallpaper.R

class SetupPagePreset(val mContext: Context) : SetupPage() {


    override val title: Int
        get() = R.string.sesl_particle_preset_title

    override val pageType: PageType
        get() = PageType.PAGE_PRESET

    override val nextActionTextId: Int
        get() = -1

    override var negativeActionTextId: Int

    override val isSingleAction: Boolean
        get() = true

    init {
        // Set here because the property has no initializer; the close label is the page's only
        // action.
        negativeActionTextId = R.string.setup_wizard_close_button
    }

    override fun onClick(v: View?) {
        // Once the flag is set, further taps send nothing.
        if (!mIsItemSelected) {
            mIsItemSelected = true
            // The numbers do not follow layout order: tapping preset_cherry sends 2, and a null
            // view or any other id sends -1.
            val selectedPreset = when (v?.id) {
                R.id.preset_snow -> 1
                R.id.preset_fall -> 0
                R.id.preset_rain -> 3
                R.id.preset_magic -> 4
                R.id.preset_cherry -> 2
                else -> -1
            }

            if (setupPageActionListener != null) {
                val inputData = Bundle()
                inputData.putInt("preset", selectedPreset)
                setupPageActionListener!!.onValueSelected(this@SetupPagePreset, inputData)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.setup_page_particle_preset_icon, container, false)

        val snowPreset = rootView.findViewById<LinearLayout>(R.id.preset_snow)
        // The page is the listener for all five buttons, so every tap goes through onClick.
        snowPreset.setOnClickListener(this)

        val fallPreset = rootView.findViewById<LinearLayout>(R.id.preset_fall)
        fallPreset.setOnClickListener(this)

        val rainPreset = rootView.findViewById<LinearLayout>(R.id.preset_rain)
        rainPreset.setOnClickListener(this)

        val magicPreset = rootView.findViewById<LinearLayout>(R.id.preset_magic)
        magicPreset.setOnClickListener(this)

        val cherryPreset = rootView.findViewById<LinearLayout>(R.id.preset_cherry)
        cherryPreset.setOnClickListener(this)

        return rootView
    }
}
