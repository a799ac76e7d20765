/*
 * Drives the motion-effect settings panel: a parallax switch, a background depth-effect switch,
 * three seek bars with value labels and three preset radio buttons, all mirroring state held in
 * the layer manager. Widget listeners only post actions through the manager, and apply() handles
 * those actions. It toggles the panel on MOTION_EFFECT and closes it on NONE or LAYER_FOCUSED. It
 * turns layer or preset changes into a REQUEST_STORE_MOTION_EFFECT_FACTORS action, which
 * recomputes the factors and refreshes the render container's config. The update methods then copy
 * manager state back into the widgets.
 */
package app.layer2

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import app.model.FactorTables
import app.model.LayerContainer
import app.model.LayerState
import app.model.action.ActionType
import app.seekbar.SeekBarListener
import app.settings.panel.LayerManager
import app.ui.ClickHandler
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar

class MotionEffectPanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {

    /**
     * Looked up during construction, so previewRootLayout must already contain
     * motion_effect_layout when the panel is created. The view fields below are found inside it.
     */
    val rootLayout: LinearLayout = layerManager.previewRootLayout.findViewById(R.id.motion_effect_layout)
    val motionSwitch: Switch = rootLayout.findViewById(R.id.motion_switch)
    val seekBars = mutableListOf<GlowRangeSeekBar>()
    val valueTexts = mutableListOf<TextView>()
    val radioButtons = mutableListOf<View>()
    /**
     * Ignores the new checked value and only posts an action; apply() reads the switch state back
     * when that action arrives.
     */
    val motionSwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        layerManager.notifyLayerChanged(ActionType.MOTION_EFFECT_PARALLAX_ENABLED)
    }
    val seekBarListener = SeekBarListener(23, this)
    val enableDepthEffect: Switch = rootLayout.findViewById(R.id.enable_depth_effect_switch)
    val depthEffectSwitchChangedListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        layerManager.notifyLayerChanged(ActionType.BACKGROUND_DEPTH_EFFECT_TOGGLE)
    }
    val radioListener = PanelPresetClickListener(0, this)

    override val panelView: View?
        get() = rootLayout

    override fun bind() {
        // Clearing first lets bind() run again without the lists gaining duplicate entries.
        seekBars.clear()
        valueTexts.clear()
        radioButtons.clear()
        motionSwitch.setOnCheckedChangeListener(motionSwitchListener)

        // The order of valueTexts and seekBars must match: position i pairs with
        // parallaxFactors[i] and FactorTables.factors[15 + i] in updateSeekBars().
        valueTexts.add(rootLayout.findViewById(R.id.indent_value))
        valueTexts.add(rootLayout.findViewById(R.id.side_margin_value))
        valueTexts.add(rootLayout.findViewById(R.id.bottom_margin_value))

        seekBars.add(rootLayout.findViewById(R.id.indent_seekbar))
        seekBars.add(rootLayout.findViewById(R.id.side_margin_seekbar))
        seekBars.add(rootLayout.findViewById(R.id.bottom_margin_seekbar))

        seekBars.forEach { it.apply {
            listener = seekBarListener
            setPadding(0, 0, 0, 0)
        }}

        val buttons = intArrayOf(R.id.light_mode_radio, R.id.medium_mode_radio, R.id.heavy_mode_radio)
        for (i in buttons.indices) {
            val button = rootLayout.findViewById<View>(buttons[i])
            (button as AppCompatRadioButton).apply {
                setOnClickListener(radioListener)
                isClickable = false
                (parent as View).setOnClickListener(ClickHandler(10, this))
            }
            radioButtons.add(button)
        }

        enableDepthEffect.setOnCheckedChangeListener(depthEffectSwitchChangedListener)

        rootLayout.findViewById<View>(R.id.panel_header)?.apply {
            setOnClickListener(ClickHandler(9, this@MotionEffectPanel))
        }

        updateSeekBars()
    }

    override fun apply(action: ActionType, data: LayerState?) {
        when (action) {
            // The switches' notifications: the switch state goes to the manager.
            ActionType.MOTION_EFFECT_PARALLAX_ENABLED -> CheckedChangeListener(this, 0).onCheckedChanged(motionSwitch, motionSwitch.isChecked)
            ActionType.BACKGROUND_DEPTH_EFFECT_TOGGLE -> CheckedChangeListener(this, 1).onCheckedChanged(enableDepthEffect, enableDepthEffect.isChecked)
            // Closing runs only while the panel is VISIBLE. Factors are stored and the render
            // config refreshed before the fade-out starts.
            ActionType.NONE, ActionType.LAYER_FOCUSED -> {
                if (rootLayout.visibility == View.VISIBLE) {
                    mLayerManager.updateParallaxFactors(-1)
                    mLayerManager.renderHolder?.let { (it.container as LayerContainer).refreshConfig() }
                    hide(rootLayout)
                }
            }
            ActionType.MOTION_EFFECT -> {
                // A second motion-effect request while open sends NONE instead of showing the panel
                // again.
                if (rootLayout.visibility == View.VISIBLE) {
                    mLayerManager.notifyLayerAt(ActionType.NONE, -1, true)
                    return
                }
                // Setting isChecked fires motionSwitchListener only if the state actually changes,
                // which would post MOTION_EFFECT_PARALLAX_ENABLED.
                motionSwitch?.isChecked = mLayerManager.parallaxEffectEnabled
                show(rootLayout)
                updateMotionSwitch()
                updateEffectToggle()
            }
            // Any layer change or preset choice becomes a store request rather than a
            // recomputation here, so the work runs in the REQUEST_STORE_MOTION_EFFECT_FACTORS
            // branch.
            ActionType.LAYER_ADDED, ActionType.LAYER_REMOVED,
            ActionType.LAYER_UPDATED, ActionType.RADIO_CHECKED -> {
                mLayerManager.notifyLayerAt(ActionType.REQUEST_STORE_MOTION_EFFECT_FACTORS, -1, false)
            }
            ActionType.REQUEST_STORE_MOTION_EFFECT_FACTORS -> {
                mLayerManager.updateParallaxFactors(-1)
                mLayerManager.renderHolder?.let { (it.container as LayerContainer).refreshConfig() }
                return
            }
            ActionType.MOTION_EFFECT_FACTOR_CHANGED -> updateSeekBars()
            else -> return
        }
    }

    /**
     * Each bar's range is 0 to maxProgress minus defaultProgress of its factor entry; with
     * maxProgress 80 and defaultProgress 20 the bar spans 0 to 60. The stored factor is truncated,
     * so 12.7 shows as progress 12 and label 12. The radio buttons and both switches are refreshed
     * afterwards.
     */
    fun updateSeekBars() {
        seekBars.forEachIndexed { index, seekBar ->
            seekBar.minValue = 0f
            seekBar.maxValue = (
                (FactorTables.factors[15 + index].maxProgress - FactorTables.factors[15 + index].defaultProgress).toFloat()
            )
            seekBar.setProgress(mLayerManager.parallaxFactors[index].toInt().toFloat(), true)
            valueTexts[index].text = mLayerManager.parallaxFactors[index].toInt().toString()
        }
        updateRadioButtons()
        updateMotionSwitch()
        updateEffectToggle()
    }

    /**
     * The depth effect can stay on only while parallax is enabled and the first layer has a
     * depthBitmap. Otherwise useBackgroundDepthEffect is forced to false, and with no layers or no
     * bitmap its row is hidden too. The switch and its title then follow the final value.
     */
    fun updateEffectToggle() {
        val manager = mLayerManager
        var checked = manager.parallaxEffectEnabled
        if (!checked) {
            checked = false
            manager.useBackgroundDepthEffect = checked
        }
        val layout = rootLayout
        val row = layout.findViewById<View>(R.id.enable_depth_effect_row)
        if (manager.layers.isEmpty() || (manager.layers[0] as LayerState).depthBitmap == null) {
            manager.useBackgroundDepthEffect = false
            row.visibility = View.GONE
        } else {
            row.visibility = View.VISIBLE
        }
        // If this changes the switch state, depthEffectSwitchChangedListener posts
        // BACKGROUND_DEPTH_EFFECT_TOGGLE.
        enableDepthEffect.isChecked = manager.useBackgroundDepthEffect
        val title = layout.findViewById<TextView>(R.id.enable_depth_effect_title)
        if (manager.useBackgroundDepthEffect) {
            title.text = manager.context.getString(R.string.switch_on)
            title.setTextColor(manager.context.getColor(R.color.select_theme_text_color))
        } else {
            title.text = manager.context.getString(R.string.switch_off)
            title.setTextColor(manager.context.getColor(R.color.select_theme_title_color))
        }
    }

    /**
     * Checks the button whose position equals parallaxPresetIndex and unchecks the rest; an index
     * outside 0 to 2, such as -1, leaves none checked.
     */
    fun updateRadioButtons() = radioButtons.forEachIndexed { index, button ->
        (button as RadioButton).isChecked = (mLayerManager.parallaxPresetIndex == index)
    }

    /**
     * All of these follow parallaxEffectEnabled: the label's text, colour and enabled state, the
     * container background and motion_container's visibility. When it is off, motion_container is
     * GONE.
     */
    fun updateMotionSwitch() {
        val manager = mLayerManager
        val enabled = manager.parallaxEffectEnabled
        motionSwitch.isChecked = enabled

        val layout = rootLayout
        val switchText = layout.findViewById<TextView>(R.id.motion_switch_text)
        if (manager.parallaxEffectEnabled) {
            switchText.text = manager.context.getString(R.string.switch_on)
            switchText.setTextColor(manager.context.getColor(R.color.select_theme_text_color))
        } else {
            switchText.text = manager.context.getString(R.string.switch_off)
            switchText.setTextColor(manager.context.getColor(R.color.select_theme_title_color))
        }
        switchText.isEnabled = manager.parallaxEffectEnabled
        layout.findViewById<LinearLayout>(R.id.motion_switch_container).setBackgroundResource(
            if (manager.parallaxEffectEnabled) R.drawable.setting_item_normal_top_status_bg_96
            else R.drawable.setting_item_disabled_top_bg_96
        )
        layout.findViewById<View>(R.id.motion_container).visibility =
            if (manager.parallaxEffectEnabled) View.VISIBLE else View.GONE
    }
}
