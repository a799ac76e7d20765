/*
 * Setup page for picking a layer type. setTypeAvailable copies availability flags from an Intent
 * and must run before onCreateView, which hides each unavailable option and wires the rest to
 * onClick. onClick maps the tapped view to a numeric layerType stored on the base class and then
 * notifies the listener, passing extra arguments only for the particle tutorial.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.samsung.android.wonderland.wallpaper.R

class SetupPageLayerType : SetupPage() {
    override val isSingleAction: Boolean
        get() = true
    override val nextActionTextId = -1
    override var negativeActionTextId = R.string.setup_page_back_button
    override val title = R.string.setup_page_layer_title
    override val pageType = PageType.PAGE_LAYER

    /**
     * Private, so it can only be set through setTypeAvailable, unlike the other three flags.
     */
    private var isVideoTypeAvailable = false

    var isImageTypeAvailable = false
    var isNotificationTypeAvailable = false
    var isParticleTypeAvailable = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layerTypeLayout = inflater.inflate(R.layout.setup_page_layer_type, container, false)

        val imageLayerView = layerTypeLayout.findViewById<LinearLayout>(
            R.id.setup_page_layer_type_image
        )

        // Image and particle views are used without null checks, so the layout must contain them;
        // only the video option is checked for null.
        val imageTutorialView = layerTypeLayout.findViewById<View>(
            R.id.setup_page_layer_type_image_tutorial
        )

        if (isImageTypeAvailable) {
            imageLayerView.setOnClickListener(this)
            imageTutorialView.setOnClickListener(this)
        } else {
            imageLayerView.visibility = View.GONE
            imageTutorialView.visibility = View.GONE
        }

        val videoLayerView = layerTypeLayout.findViewById<LinearLayout>(
            R.id.setup_page_layer_type_video
        )

        if (videoLayerView != null) {
            if (isVideoTypeAvailable) {
                videoLayerView.setOnClickListener(this)
            } else {
                videoLayerView.visibility = View.GONE
            }
        }

        val particleLayerView = layerTypeLayout.findViewById<LinearLayout>(
            R.id.setup_page_layer_type_particle
        )
        val particleTutorialView = layerTypeLayout.findViewById<View>(
            R.id.setup_page_layer_type_particle_tutorial
        )
        if (isParticleTypeAvailable) {
            particleLayerView.setOnClickListener(this)
            particleTutorialView.setOnClickListener(this)
        } else {
            particleLayerView.visibility = View.GONE
            particleTutorialView.visibility = View.GONE
        }
        // The particle tutorial is shown and clickable only when the particle type is available.

        return layerTypeLayout
    }

    override fun onClick(v: View?) {
        if (mIsItemSelected) {
            return
        }
        mIsItemSelected = true

        var args : Bundle? = null
        // Image gives 2, image tutorial 6, video 5, particle and particle tutorial both 3; any
        // other view keeps the previous value, 2 by default from SetupPage.
        layerType = when (v?.id) {
            R.id.setup_page_layer_type_image -> {
                2
            }

            R.id.setup_page_layer_type_image_tutorial -> {
                // Clears the guard again, so after the image tutorial further taps on this page
                // are still handled.
                mIsItemSelected = false
                6
            }

            R.id.setup_page_layer_type_video -> {
                5
            }

            R.id.setup_page_layer_type_particle -> {
                3
            }

            R.id.setup_page_layer_type_particle_tutorial -> {
                args = Bundle()
                // The tutorial differs from the plain particle choice only by this preset_group of
                // -1 in the arguments; every other choice sends null.
                args.putInt("preset_group", -1)
                3
            }

            else -> {
                layerType
            }
        }

        setupPageActionListener?.onValueSelected(this, args)
    }

    /**
     * Missing extras read as false, so an Intent lacking them leaves every option hidden once the
     * view is created.
     */
    fun setTypeAvailable(intent: Intent) {
        isImageTypeAvailable = intent.getBooleanExtra("is_image_type_available", false)
        isVideoTypeAvailable = intent.getBooleanExtra("is_video_type_available", false)
        isParticleTypeAvailable = intent.getBooleanExtra("is_particle_type_available", false)
        isNotificationTypeAvailable = intent.getBooleanExtra("is_notification_type_available", false)
    }
}
