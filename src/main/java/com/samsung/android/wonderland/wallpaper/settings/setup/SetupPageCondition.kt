/*
 * Setup page offering a motion and a no-motion choice; each button click goes to onClick, which
 * sends the listener a Bundle whose "condition" flag is true for motion and false for no motion.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.samsung.android.wonderland.wallpaper.R

/**
 * Receives its Context through the one-parameter constructor that the SetupPage factories call.
 */
class SetupPageCondition(val mContext: Context) : SetupPage() {
    override val isSingleAction: Boolean
        get() = true
    override val nextActionTextId: Int = -1
    override var negativeActionTextId = R.string.setup_page_no_motion_button
    override val title = R.string.setup_page_condition_title
    override val pageType = PageType.PAGE_CONDITION

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val conditionLayout = inflater.inflate(R.layout.setup_page_condition, container, false)

        conditionLayout.findViewById<LinearLayout>(R.id.setup_page_condition_motion_button).apply {
            setOnClickListener(this@SetupPageCondition)
        }
        conditionLayout.findViewById<LinearLayout>(R.id.setup_page_condition_no_motion_button).apply {
            setOnClickListener(this@SetupPageCondition)
        }

        return conditionLayout
    }
    override fun onClick(v: View?) {
        // Only the first click after onResume is acted on; later clicks return here until the base
        // class clears the flag.
        if (mIsItemSelected) {
            return
        }
        // Set before the id check, so a click from an unknown view also blocks further choices
        // without notifying the listener.
        mIsItemSelected = true

        when (v?.id) {
            R.id.setup_page_condition_no_motion_button -> {
                // Nothing is sent if no listener is attached, yet the flag stays set.
                setupPageActionListener?.onValueSelected(
                    this,
                    Bundle().apply {
                        putBoolean("condition", false)
                    }
                )
            }

            R.id.setup_page_condition_motion_button -> {
                setupPageActionListener?.onValueSelected(
                    this,
                    Bundle().apply {
                        putBoolean("condition", true)
                    }
                )
            }

            else -> {

            }
        }
    }
}
