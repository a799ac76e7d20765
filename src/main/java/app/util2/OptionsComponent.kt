/*
 * Binds option widgets inside componentParentView to properties of a TransitionViewModel, each
 * passed as a KMutableProperty0. Each bind call looks up a container by id, paints its buttons or
 * seek bar from the property's current value, then attaches a listener that writes later changes
 * back through the same property. pickerCache is shared with the colour picker action, which keeps
 * one picker entry per key across taps. The companion helpers swap between selected and unselected
 * backgrounds, and the click listeners in this package use them as well.
 */
package app.util2

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.SeslSeekBar
import app.actions.ViewAction
import app.bridge.RoleAdapter
import app.callbacks.UnaryAdapter
import app.transition.viewmodel.TransitionViewModel
import helper.TransitionPolicies
import wallpaper.motion.SettingChangeConsumer
import kotlin.reflect.KMutableProperty0
import com.samsung.android.wonderland.wallpaper.R

class OptionsComponent(
    private val componentParentView: View,
    val viewModel: TransitionViewModel
) {

    /**
     * Keyed by view id; ShowColorPickerAction fills it lazily with an ItemKind, so a second tap
     * reuses the same entry.
     */
    val pickerCache = hashMapOf<Int, ItemKind<*>>()

    fun bindRatioButtons(i: Int, ratio: KMutableProperty0<Float>){
        val rangeView = componentParentView.findViewById<View>(i)
        // If no view has id i, nothing is painted or bound.
        rangeView?.let {
            val preset1 =  it.findViewById<Button>(R.id.option_button_first)
            val preset2 =  it.findViewById<Button>(R.id.option_button_middle)
            val preset3 = it.findViewById<Button>(R.id.option_button_last)
            app.util2.OptionsComponent.Companion.setButtonsUnselected(preset1, preset2, preset3)

            // The stored ratio is mapped to one of three equal bands: [0, 1/3) gives preset 0,
            // [1/3, 2/3) gives 1 and [2/3, 1) gives 2. For example, 0.5 misses the first band,
            // steps once and lands in [0.333, 0.667), giving index 1.
            val prevRatio = ratio.get()
            val third = (1.0f / 3.0f)
            var currentPresetIdx = -1

            // compareTo catches exactly 1.0, which lies outside every half-open band, so it still
            // picks the last preset.
            if (prevRatio.compareTo(1.0f) == 0) {
                currentPresetIdx = 2
            } else {
                var ratioStart = 0.0f
                var ratioEnd = ratioStart + third
                for (i in 0 until 3) {
                    if (prevRatio >= ratioStart && prevRatio < ratioEnd) {
                        currentPresetIdx = i
                        break
                    } else {
                        ratioStart += third
                        ratioEnd += third
                    }
                }
            }

            val presets = listOf(preset1, preset2, preset3)
            presets[currentPresetIdx]?.setBackgroundResource(R.drawable.option_button_selected)

            // Each listener gets all three buttons so it can clear them before marking itself,
            // plus the preset index whose midpoint it writes.
            preset1.setOnClickListener(
                app.util2.PresetClickListener(preset1, ratio, preset1, preset2, preset3, 0)
            )
            preset2.setOnClickListener(
                app.util2.PresetClickListener(preset2, ratio, preset1, preset2, preset3, 1)
            )
            preset3.setOnClickListener(
                app.util2.PresetClickListener(preset3, ratio, preset1, preset2, preset3, 2)
            )
        }
    }

    fun bindFullScreenAod(i: Int) {

        val aodLayout = componentParentView.findViewById<View>(i)

        val transitionPolicy =
            TransitionPolicies.of(aodLayout.context).currentPolicy()

        // Without full-screen AOD support the whole row is hidden and nothing is bound.
        if(!transitionPolicy.isDeviceFullScreenAODSupported) {
            aodLayout.visibility = View.GONE
            return
        } else {
            // When the feature is supported but switched off, the row is dimmed and a ViewAction
            // is passed as disabledAction, which makes bindToggle paint both buttons unselected.
            val callback = if(!transitionPolicy.isFullScreenAODEnabled) ViewAction(4, aodLayout).also {
                aodLayout.alpha = .4f
            } else null
            bindToggle(i, viewModel::maskEnabled, callback)
        }

    }

    /**
     * i binds duration; up to four further ids bind factor1 to factor4 in that order, and a null
     * id is skipped by bindSeekBar.
     */
    fun bindSeekBars(i: Int, vararg integers: Int?){
        bindSeekBar(i, viewModel::duration)

        // With fewer than four ids, indexing past the end throws and the catch ends binding there,
        // so the bars bound before it stay bound.
        try {
            bindSeekBar(integers[0], viewModel::factor1)
            bindSeekBar(integers[1], viewModel::factor2)
            bindSeekBar(integers[2], viewModel::factor3)
            bindSeekBar(integers[3], viewModel::factor4)
        }catch (e : Exception) {
            // Fewer than four factor ids is allowed.
        }
    }

    fun bindSeekBar(integer: Int?, ratio: KMutableProperty0<Float>){
        integer?.let { id ->
            val rangeView = componentParentView.findViewById<View>(id)

            val init = ratio.get()

            val listener = UnaryAdapter(9, ratio)

            val tag = RoleAdapter(14, listener)
            val rangeSeekBar = rangeView.findViewById<SeslSeekBar>(R.id.option_seekbar)

            // The bar runs 0..100, so the 0..1 ratio is scaled by 100 and truncated; for example,
            // 0.759 shows as 75.
            rangeSeekBar.setMax(100)
            rangeSeekBar.setProgress((init * 100).toInt())
            // Attached after the bar shows the value, so binding writes nothing back.
            rangeSeekBar.setOnSeekBarChangeListener(tag)

        }
    }

    /**
     * Button 0 stands for false and button 1 for true; both ContentAnimator listeners share one
     * SettingChangeConsumer and the same disabledAction.
     */
    fun bindToggle(i: Int, ratio: KMutableProperty0<Boolean>,  disabledAction: ViewAction?){
        val toggleView = componentParentView.findViewById<View>(i)

        val prevRatio = ratio.get()

        val callback = SettingChangeConsumer(6, ratio)

        val preset1 =  toggleView.findViewById<Button>(R.id.option_button_first)
        // The first button shows as selected when the value is false, and the second when it is
        // true (as ContentAnimator sets them).
        preset1.setBackgroundResource(if(prevRatio) R.drawable.option_button_unselected else R.drawable.option_button_selected)
        val preset2 =  toggleView.findViewById<Button>(R.id.option_button_last)
        preset2.setBackgroundResource(if(!prevRatio) R.drawable.option_button_unselected else R.drawable.option_button_selected)

        // A non-null disabledAction overrides the value-based painting above, so neither choice
        // looks selected.
        if(disabledAction != null) {
            preset1.setBackgroundResource(R.drawable.option_button_unselected)
            preset2.setBackgroundResource(R.drawable.option_button_unselected)
        }

        // Each ContentAnimator gets its own button first and the other button second, along with
        // its index.
        preset1.setOnClickListener(
            app.util2.ContentAnimator(disabledAction, callback, preset1, preset2, 0)
        )
        preset2.setOnClickListener(
            app.util2.ContentAnimator(disabledAction, callback, preset2, preset1, 1)
        )
    }

    companion object {
        /**
         * Resets all three to the unselected background; callers then mark one of them as
         * selected.
         */
        fun setButtonsUnselected(button: Button, button1: Button, button2: Button) {
            for (item in listOf(button, button1, button2)) {
                item.setBackgroundResource(R.drawable.option_button_unselected)
            }
        }

        fun setImageSelected(imageView: ImageView, isSelected: Boolean) {
            if (isSelected) {
                imageView.background = imageView.context.getDrawable(R.drawable.color_swatch_selected)
            } else {
                imageView.background = imageView.context.getDrawable(R.drawable.color_swatch_unselected)
            }
        }
    }
}
