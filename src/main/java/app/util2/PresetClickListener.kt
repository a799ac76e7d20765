/*
 * Handles a tap on one of three ratio preset buttons. It clears all three highlights, marks its
 * own button and writes the midpoint of its third of 0..1 into the bound property.
 */
package app.util2

import android.view.View
import android.widget.Button
import kotlin.reflect.KMutableProperty0
import com.samsung.android.wonderland.wallpaper.R

class PresetClickListener(
    private val button: Button,
    private val ratio: KMutableProperty0<Float>,
    private val leftButton: Button,
    private val middleButton: Button,
    private val rightButton: Button,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The midpoints are about 0.1667, 0.5 and 0.8333, and bindRatioButtons maps them back to
        // indexes 0, 1 and 2. That way a tapped preset is highlighted again when the view is
        // rebound.
        val leftPreset = (0.0f + 1.0f / 3.0f) / 2.0f
        val middlePreset = (1.0f / 3.0f * 1.0f + 1.0f / 3.0f * 2.0f) / 2.0f
        val rightPreset = (1.0f / 3.0f * 2.0f + 1.0f / 3.0f * 3.0f) / 2.0f
        // Any mode other than 0 or 1 takes the right preset.
        when (mode) {
            0 -> {
                app.util2.OptionsComponent.Companion.setButtonsUnselected(leftButton, middleButton, rightButton)
                button.setBackgroundResource(R.drawable.option_button_selected)
                ratio.set(leftPreset)
            }
            1 -> {
                app.util2.OptionsComponent.Companion.setButtonsUnselected(leftButton, middleButton, rightButton)
                button.setBackgroundResource(R.drawable.option_button_selected)
                ratio.set(middlePreset)
            }
            else -> {
                app.util2.OptionsComponent.Companion.setButtonsUnselected(leftButton, middleButton, rightButton)
                button.setBackgroundResource(R.drawable.option_button_selected)
                ratio.set(rightPreset)
            }
        }
    }
}
