package app.colorpicker

import android.widget.LinearLayout

/**
 * Holds a mutable angle together with its LinearLayout button view.
 */
data class DirectionButton(var angle: Float, var buttonView: LinearLayout)
