/*
 * Drives the particle-layer settings panel: fourteen seek bars, shape, colour and preset buttons,
 * lock and hide switches and a header title, all showing the values of one selected layer.
 * selectedIndex holds that layer's index, or -1 when none is selected. apply() selects a layer on
 * LAYER_FOCUSED, adjusts or clears the selection on removals and clears it on NONE or
 * MOTION_EFFECT. Selecting loads the layer's values into the widgets and fades the panel in only
 * when nothing was selected before. Switch changes come back as LAYER_LOCK_SWITCHED and are
 * written into the layer.
 */
package app.layer2

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import app.dialogs.ScrollTask
import app.model.FactorTables
import app.model.LayerState
import app.model.LayerType
import app.model.action.ActionType
import app.model.action.LayoutChangeHandler
import app.seekbar.SeekBarListener
import app.settings.panel.LayerManager
import app.storage.prefs.FeatureManager
import app.util2.GlowTagAnimator
import wallpaper2.UiUpdateTask
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar

class ParticlePanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {
    override fun apply(action: ActionType, data: LayerState?) {
        when (action) {
            ActionType.NONE -> resetSelection()
            ActionType.LAYER_ADDED -> {
                // A newly added layer of media type 3 is focused at once, unless the manager is
                // idle.
                if (data != null && data.mediaType == 3 && !mLayerManager.isIdle) {
                    mLayerManager.notifyLayerChanged(ActionType.LAYER_FOCUSED, data)
                }
            }
            ActionType.LAYER_REMOVED -> {
                if (data != null) {
                    // With 4 selected, removing 2 moves the selection to 3 and removing 6 keeps 4.
                    // When nothing is selected (-1), any removed id of 0 or more lands in the last
                    // branch, so -1 is never decremented.
                    when {
                        data.id == selectedIndex -> resetSelection()
                        data.id < selectedIndex -> {
                            selectedIndex--
                            updateParticleVisibility()
                        }
                        else -> updateParticleVisibility()
                    }
                }
            }
            ActionType.LAYER_UPDATED -> {
                // Only the background image is reloaded; the seek bar values are left as they are.
                val layer = mLayerManager.getLayer(selectedIndex) ?: return
                mParticleRootLayout.findViewById<ImageView>(R.id.photo_bg)?.setImageBitmap(layer.getOrLoadBitmap())
            }
            ActionType.MOTION_EFFECT -> {
                if (selectedIndex != -1) {
                    resetSelection()
                }
            }
            ActionType.LAYER_FOCUSED -> {
                // The checks run in order: id -1 clears the selection, the already selected id
                // sends NONE, and a null or non-type-3 layer clears it. A null data gives a null
                // index that matches neither -1 nor selectedIndex, so it reaches the third check.
                val index = data?.id
                if (index == -1) {
                    resetSelection()
                    return
                }
                if (index == selectedIndex) {
                    mLayerManager.notifyLayerChanged(ActionType.NONE)
                    return
                }
                if (data == null || data.mediaType != 3) {
                    resetSelection()
                    return
                }
                val layerId = data.id
                val selectedLayer = mLayerManager.getLayer(layerId) ?: return
                // Captured before selectedIndex changes, so the fade-in below runs only when
                // moving from no selection to a layer, not when switching between layers.
                val isFirstSelection = -1 == selectedIndex
                selectedIndex = layerId
                // getValue(i, 0) sets the primary progress and getValue(i, 1) the secondary, both
                // mapped through toDisplayValue.
                seekBars.forEachIndexed { i, seekBar ->
                    seekBar.setProgress(toDisplayValue(i, selectedLayer.getValue(i, 0)).toFloat(), true)
                    seekBar.setSecondaryProgress(toDisplayValue(i, selectedLayer.getValue(i, 1)).toFloat(), true)
                }
                updateSelection(selectedLayer.cropMode)
                updateThumbnail(selectedLayer)
                updateTitle(selectedLayer.mirrored, false)
                val mirrored = selectedLayer.mirrored
                // Positions 6 and 7 are the velocity_y and velocity_z bars, by their order in
                // bind().
                seekBars[6].isEnabled = !mirrored
                seekBars[7].isEnabled = !mirrored
                mParticleRootLayout.findViewById<ImageView>(R.id.photo_bg)?.setImageBitmap(selectedLayer.getOrLoadBitmap())
                if (isFirstSelection) {
                    show(mParticleRootLayout)
                }
                updateParticleVisibility()
                // The lock and hide switches are synced with their listeners detached. Otherwise
                // setting isChecked would post LAYER_LOCK_SWITCHED and write the values straight
                // back with an auto-scroll.
                val activeLayer = mLayerManager.getLayer(selectedIndex) ?: return
                val lockSwitch = mParticleRootLayout.findViewById<Switch>(R.id.lock_switch)
                lockSwitch.setOnCheckedChangeListener(null)
                lockSwitch.isChecked = activeLayer.locked
                lockSwitch.setOnCheckedChangeListener(switchCheckedListener)
                val hideSwitch = mParticleRootLayout.findViewById<Switch>(R.id.hide_switch)
                hideSwitch.setOnCheckedChangeListener(null)
                hideSwitch.isChecked = activeLayer.hidden
                hideSwitch.setOnCheckedChangeListener(switchCheckedListener)
                updateSwitches(autoScroll = false)
            }
            ActionType.LAYER_LOCK_SWITCHED -> {
                // Both switches share one listener, so both states are read back whichever one
                // changed. updateSwitches then scrolls to any container that has just appeared.
                val layer = mLayerManager.getLayer(selectedIndex) ?: return
                layer.locked = mParticleRootLayout.findViewById<Switch>(R.id.lock_switch).isChecked
                layer.hidden = mParticleRootLayout.findViewById<Switch>(R.id.hide_switch).isChecked
                updateSwitches(autoScroll = true)
            }
            else -> Unit
        }
    }

    override fun bind() {
        mParticleRootLayout.setOnTouchListener(SearchTouchListener(0))
        scrollView.addOnLayoutChangeListener(LayoutChangeHandler(3, this))
        // A bar's position in seekBars is its index i into FactorTables.factors for min and max
        // below, and into getValue and toDisplayValue in apply(). Reordering these adds changes
        // which factor each bar edits.
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_x))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_y))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_z))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_size_x))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_size_y))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_velocity_x))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_velocity_y))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_velocity_z))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_random_velocity_y))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_random_velocity_z))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_random_size_x))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_random_size_y))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_sprinkle_rate))
        seekBars.add(mParticleRootLayout.findViewById(R.id.seekbar_layer_height))
        seekBars.forEachIndexed { i, seekBar ->
            seekBar.apply {
                val factors = FactorTables.factors
                minValue = factors[i].minProgress.toFloat()
                maxValue = factors[i].maxProgress.toFloat()
                listener = seekBarListener
            }
        }
        shapeButtons.add(mParticleRootLayout.findViewById(R.id.particle_square_button))
        shapeButtons.add(mParticleRootLayout.findViewById(R.id.particle_ripple_button))
        shapeButtons.forEach { button ->
            button.apply {
                setOnClickListener(shapeClickListener)
                clipToOutline = true
            }
        }
        // Position in colorIndicators is the mode that updateSelection() matches against cropMode,
        // so photo_bg is mode 0 and particle_custom_show is mode 3.
        colorIndicators.add(mParticleRootLayout.findViewById(R.id.photo_bg))
        colorIndicators.add(mParticleRootLayout.findViewById(R.id.particle_mono_title))
        colorIndicators.add(mParticleRootLayout.findViewById(R.id.particle_custom_edit_button))
        colorIndicators.add(mParticleRootLayout.findViewById(R.id.particle_custom_show))
        colorIndicators.forEach { button ->
            button.apply {
                setOnClickListener(colorClickListener)
                clipToOutline = true
            }
        }
        presetButtons.add(mParticleRootLayout.findViewById(R.id.particle_preset_1))
        presetButtons.add(mParticleRootLayout.findViewById(R.id.particle_preset_2))
        presetButtons.add(mParticleRootLayout.findViewById(R.id.particle_preset_3))
        presetButtons.add(mParticleRootLayout.findViewById(R.id.particle_preset_4))
        presetButtons.add(mParticleRootLayout.findViewById(R.id.particle_preset_5))
        presetButtons.forEach {
            it.setOnClickListener(presetClickListener)
        }
        headerText.setOnClickListener(headerClickListener)
        mParticleRootLayout.findViewById<View>(R.id.panel_header)?.apply {
            setOnClickListener(LayerClickListener(this@ParticlePanel, 3))
        }

    }

    override val panelView: View
        get() = mParticleRootLayout

    val particleAdapter = FeatureManager(layerManager.context, 1)
    /**
     * Looked up during construction, so previewRootLayout must contain particle_layout before the
     * panel exists; scrollView and headerText are found inside it.
     */
    val mParticleRootLayout = layerManager.previewRootLayout
        .findViewById(R.id.particle_layout) as LinearLayout
    val scrollView = mParticleRootLayout.findViewById(R.id.particle_scroll) as ScrollView
    val seekBars = mutableListOf<GlowRangeSeekBar>()
    val presetButtons = mutableListOf<ImageView>()
    val shapeButtons = mutableListOf<ImageView>()
    val colorIndicators = mutableListOf<ImageView>()
    val headerText = mParticleRootLayout.findViewById(R.id.cover_crop_title_text) as TextView
    /**
     * -1 means no layer is selected and is set back only by resetSelection(); any other value is
     * the index passed to getLayer().
     */
    var selectedIndex = -1
    val cacheHelper = GlowTagAnimator(layerManager.previewRootLayout)
    val seekBarListener = SeekBarListener(24, this)
    /**
     * Shared by lock_switch and hide_switch; it ignores the new value and only posts
     * LAYER_LOCK_SWITCHED.
     */
    val switchCheckedListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        layerManager.notifyLayerChanged(ActionType.LAYER_LOCK_SWITCHED)
    }
    val presetClickListener = PanelPresetClickListener(1, this)
    val shapeClickListener = LayerClickListener(this, 1)
    val colorClickListener = LayerClickListener(this, 2)
    val actionListener = ParticleColorListener(this)
    val headerClickListener = LayerClickListener(this, 0)

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout when no further particle
     * layer can be added.
     */
    fun updateParticleVisibility() {
        mParticleRootLayout.findViewById<View?>(R.id.new_particle)?.apply {
            visibility =
                if (mLayerManager.canAddLayer(LayerType.Particle))
                    View.VISIBLE
                else
                    View.INVISIBLE
        }
    }

    fun updateThumbnail(layer: LayerState) {
        mParticleRootLayout.findViewById<ImageView?>(R.id.particle_custom_show)?.apply {
            // For crop mode 3 the thumbnail is a plain ColorDrawable whose colour is
            // layer.layerIndex taken as an ARGB value. Other modes show the fixed thumbnail
            // drawable.
            if (layer.cropMode == 3) {
                setImageDrawable(ColorDrawable(layer.layerIndex))
            } else {
                setImageResource(R.drawable.layer_thumbnail_color)
            }
        }
    }

    /**
     * Selects indicator i when mode equals i; a mode outside 0 to 3 leaves all four unselected.
     */
    fun updateSelection(mode: Int) {
        colorIndicators.forEachIndexed { i, button ->
            button.isSelected = (mode == i)
        }
    }

    /**
     * hide() runs even if the panel is already hidden, restarting a fade to 0 from the current
     * alpha.
     */
    fun resetSelection() {
        selectedIndex = -1
        hide(mParticleRootLayout)
    }

    fun scrollToView(id: Int) {
        val listBounds = Rect()
        scrollView.apply {
            this.getGlobalVisibleRect(listBounds)
            // The value is the list's visible height on screen, so scrollBottom is the content y
            // at the visible bottom edge: scrollY 300 with a visible height of 800 gives 1100.
            val horizontalMidpoint = listBounds.height()
            val scrollBottom = this.scrollY + horizontalMidpoint
            val view = mParticleRootLayout.findViewById<View>(id)
            // post defers ScrollTask to a later message on the UI thread, after the visibility
            // change the caller has just made.
            view.post(ScrollTask(view, this@ParticlePanel, scrollBottom, 1))
        }
    }

    /**
     * Each switch's label, colour, enabled state and container visibility follow layer.locked and
     * layer.hidden. Only a container shown here is scrolled to, and only when autoScroll is true.
     * With both on, two scroll tasks are posted, lock first. Returns early when getLayer yields
     * null.
     */
    fun updateSwitches(autoScroll: Boolean) {
        val lockLabel: String
        val lockColor: Int
        val layer = mLayerManager.getLayer(selectedIndex) ?: return
        val context = mLayerManager.context
        mParticleRootLayout.findViewById<TextView>(R.id.lock_switch_text).apply {
            if (layer.locked) {
                lockLabel = context.getString(R.string.switch_on)
                lockColor = context.getColor(R.color.select_theme_text_color)
                mParticleRootLayout.findViewById<View>(R.id.rotate_container).visibility = View.VISIBLE
                if (autoScroll) {
                    scrollToView(R.id.rotate_container)
                }
            } else {
                lockLabel = context.getString(R.string.switch_off)
                lockColor = context.getColor(R.color.select_theme_title_color)
                mParticleRootLayout.findViewById<View>(R.id.rotate_container).visibility = View.GONE
            }
            text = lockLabel
            setTextColor(lockColor)
            isEnabled = layer.locked
        }

        val hideLabel: String
        val hideColor: Int
        mParticleRootLayout.findViewById<TextView>(R.id.hide_switch_text).apply {
            if (layer.hidden) {
                hideLabel = context.getString(R.string.switch_on)
                hideColor = context.getColor(R.color.select_theme_text_color)
                mParticleRootLayout.findViewById<View>(R.id.hide_container).visibility = View.VISIBLE
                if (autoScroll) {
                    scrollToView(R.id.hide_container)
                }
            } else {
                hideLabel = context.getString(R.string.switch_off)
                hideColor = context.getColor(R.color.select_theme_title_color)
                mParticleRootLayout.findViewById<View>(R.id.hide_container).visibility = View.GONE
            }
            text = hideLabel
            setTextColor(hideColor)
            isEnabled = layer.hidden
        }
    }

    /**
     * Mirrored layers get the wave title and hide the message view. Others get the instant title,
     * show the message and post a UiUpdateTask carrying autoScroll on it.
     */
    fun updateTitle(mirrored: Boolean, autoScroll: Boolean) {
        headerText.isSelected = true
        val panel = mParticleRootLayout.findViewById<View>(R.id.message)
        when {
            mirrored -> {
                headerText.setText(R.string.camera_mode_wave)

                val headerRect = Rect()
                val headerView = Rect()
                headerText.getGlobalVisibleRect(headerRect)
                scrollView.getGlobalVisibleRect(headerView)
                panel?.visibility = View.GONE
            }
            else -> {
                headerText.setText(R.string.camera_mode_instant)
                panel?.visibility = View.VISIBLE
                panel.post(UiUpdateTask(autoScroll, this, panel))
            }
        }
    }

    companion object {
        /**
         * Indices 0 and 4 are shown reversed within their factor range as maxProgress +
         * minProgress - value, so with min 0 and max 100 a stored 30 shows as 70. Applying it
         * twice gives back 30, so the same mapping converts both ways. Other indices pass through
         * unchanged.
         */
        fun toDisplayValue(index: Int, value: Int): Int {
            return if (index != 0 && index != 4) {
                value
            } else {
                FactorTables.factors[index].let {
                    it.maxProgress + it.minProgress - value
                }
            }
        }
    }
}
