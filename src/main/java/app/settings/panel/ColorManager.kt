/*
 * Holds the gradient being edited as two parallel lists, colors and positions, where the entries
 * at one index describe one stop. Every change goes to the layouts of the registered holders
 * through notifyChange. Loading and saving go through a LayerState's shiftY list and colorAngle.
 * Adding, removing and loading stops each raise events that the layouts use to redraw the gradient
 * and to select or animate out a stop view. showPicker keeps at most one color picker open, and
 * its dismiss listener clears picker and may forward a cancel to the caller's listener.
 */
package app.settings.panel

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.ImageView
import app.animation.SwitchAnimatorListener
import app.colorpicker.ColorLayoutHolder
import app.colorpicker.ColorPickerDialog
import app.model.LayerState
import app.color.ColorData
import app.storage.prefs.FeatureManager
import app.util2.PreferencesHelper
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.GradientDialSeekView

class ColorManager(private val context: Context) {

    /**
     * Dial that setAngle sends the angle to directly and that saveColors reads it back from. When
     * it is null, angle changes go out as events instead.
     */
    var colorPresenter: GradientDialSeekView? = null
    /**
     * Read-only alias of colorPresenter.
     */
    val dialView: GradientDialSeekView?
        get() = colorPresenter
    /**
     * The open picker dialog, or null. showPicker replaces it and its dismiss listener clears it.
     */
    var picker: ColorPickerDialog? = null
    /**
     * Holders whose layout receives every event, walked in insertion order by notifyChange.
     */
    val listeners = ArrayList<ColorLayoutHolder>()
    /**
     * Stop colors. Every method here that changes this list changes positions at the same index,
     * so the two lists keep the same length.
     */
    val colors = ArrayList<Int>()
    val positions = ArrayList<Float>()
    /**
     * Supplies the recent colors shown in the picker, and its context is used to read the
     * recent-colors preference.
     */
    val recentColors = FeatureManager(context, 1)
    /**
     * Reset to true by each showPicker call. DismissDispatcher forwards a cancel to the caller
     * only while it is still true.
     */
    var cancelOnDismiss = true

    /**
     * Inserts a stop at index, shifting later stops right, then forces the last position to 1.0f
     * so the gradient still ends at its edge. For example, positions [0.0, 1.0] with
     * addColor(0.7f, 2, c) become [0.0, 1.0, 0.7] and then [0.0, 1.0, 1.0]. The event carries 1.0f
     * because the position is read after that adjustment.
     */
    fun addColor(position: Float, index: Int, color: Int) {
        colors.add(index, color)
        positions.add(index, position)
        // When a color is added, set the last color position to ONE
        val size = positions.size
        if (size > 1) {
            positions[size - 1] = 1.0f
        }
        val addedPosition = positions[index]
        val event = ColorChangeEvent(ColorChangeType.COLOR_ADDED, index, color, addedPosition)
        notifyChange(event)
    }

    /**
     * Removes from the front one stop at a time, so listeners get one COLOR_REMOVED event per stop
     * and animate each view out.
     */
    fun clearColors() {
        while (colors.size > 0) {
            removeColorAt(0)
        }
    }

    /**
     * Returns 0 for an out-of-range index instead of throwing.
     */
    fun getColorAt(index: Int): Int {
        if (index < 0 || index >= colors.size) {
            return 0
        }
        return colors[index].toInt()
    }

    /**
     * Pairs each color with the position at the same index in a new ColorData.
     */
    fun getColorDatas(): ArrayList<ColorData> {
        val colorDatas = ArrayList<ColorData>()
        colors.forEachIndexed { index, color ->
            colorDatas.add(ColorData(positions[index], color))
        }
        return colorDatas
    }

    /**
     * Returns -1.0f for an out-of-range index, which showPicker also receives as its default
     * angle.
     */
    fun getPositionAt(index: Int): Float {
        if (index < 0 || index >= positions.size) {
            return -1.0f
        }
        return positions[index]
    }

    /**
     * Replaces the stops with the layer's shiftY entries. It raises one COLOR_ADDED event per stop
     * only after all of them are in, so every event pushes the full gradient. Then it applies the
     * stored angle and returns whether at least one stop was loaded.
     */
    fun loadColors(layerConfig: LayerState): Boolean {
        clearColors()
        val colorDatas = layerConfig.shiftY
        clearColors()
        for (i in colorDatas.indices) {
            colors.add(i, (colorDatas[i].color).toInt())
            positions.add(i, colorDatas[i].position)
        }
        for (i in colors.indices) {
            val color = colors[i].toInt()
            val event = ColorChangeEvent(
                ColorChangeType.COLOR_ADDED,
                i,
                color,
                positions[i]
            )
            notifyChange(event)
        }
        setAngle(layerConfig.colorAngle)
        return colors.size > 0
    }

    /**
     * Every color case rebuilds the layout's gradient from the full colors and positions arrays,
     * so callers update the lists before raising the event.
     */
    fun notifyChange(event: ColorChangeEvent) {
        val type = event.type
        val index = event.index
        when (type) {
            ColorChangeType.COLOR_ADDED -> {
                for (listener in listeners) {
                    val uiState = listener.layout
                    uiState.colorTransition.setColors(
                        colors.toIntArray(),
                        positions.toFloatArray(),
                        true
                    )
                    uiState.selectColor(index)
                }
            }

            ColorChangeType.COLOR_REMOVED -> {
                for (listener in listeners) {
                    val uiState = listener.layout
                    if (!uiState.colorViews.isEmpty()) {
                        // The view at the removed index leaves colorViews at once. The layout is
                        // disabled, then the view is shrunk and faded out by an animation whose
                        // end is handled by SwitchAnimatorListener.
                        val view = uiState.colorViews.removeAt(index) as ImageView
                        uiState.isEnabled = false
                        view.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f)
                            .setListener(SwitchAnimatorListener(3, uiState, view, false))
                            .start()
                    }
                    if (uiState.colorViews.isEmpty()) {
                        uiState.spareView = null
                    }
                    uiState.colorTransition.setColors(
                        colors.toIntArray(),
                        positions.toFloatArray(),
                        true
                    )
                    // Selects the last remaining stop, which passes -1 when none are left.
                    uiState.selectColor(colors.size - 1)
                }
            }

            ColorChangeType.COLOR_CHANGED -> {
                for (listener in listeners) {
                    val uiState = listener.layout
                    // When the dial container is selected, the colors go through setGradientColors
                    // instead of the transition.
                    if (uiState.dialContainer.isSelected) {
                        uiState.setGradientColors(
                            colors.toIntArray(),
                            positions.toFloatArray()
                        )
                    } else {
                        uiState.colorTransition.setColors(
                            colors.toIntArray(),
                            positions.toFloatArray(),
                            true
                        )
                    }
                    uiState.updateColorItems()
                    uiState.refreshDeleteButton()
                }
            }

            ColorChangeType.ANGLE_CHANGED -> {
                for (listener in listeners) {
                    val uiState = listener.layout
                    val angle = event.value
                    // Shows whole degrees truncated, so 45.7f becomes "45°".
                    uiState.angleText.text = String.format("%d\u00b0", angle.toInt())
                    uiState.colorPresenter?.setAngle(angle)
                }
            }
        }
    }

    /**
     * Removes the stop at index, which must be in range or removeAt throws. One remaining stop
     * moves to 0.0f, and two remaining stops are set to 0.0f and 1.0f, so [0.0, 0.5, 1.0] minus
     * index 2 gives [0.0, 1.0]. Three or more keep their positions. The event carries the removed
     * color and position.
     */
    fun removeColorAt(index: Int) {
        val color = colors.removeAt(index)
        val position = positions.removeAt(index)
        when (positions.size) {
            1 -> {
                positions[0] = 0.0f
            }

            2 -> {
                positions[0] = 0.0f
                positions[1] = 1.0f
            }
        }
        val event = ColorChangeEvent(ColorChangeType.COLOR_REMOVED, index, color, position)
        notifyChange(event)
    }

    /**
     * Returns without touching the layer when there are no stops, so this method never leaves
     * shiftY empty. Otherwise it replaces shiftY with a fresh list of the stops and stores the
     * dial's angle, or 0.0f when there is no dial.
     */
    fun saveColors(layerConfig: LayerState) {
        val colorDatas = getColorDatas()
        if (colorDatas.size == 0) {
            Log.w("ColorManager", "there is no color. skipped saving")
            return
        }
        layerConfig.shiftY.clear()
        getColorDatas().let { list ->
            layerConfig.shiftY.addAll(list)
        }
        layerConfig.colorAngle = colorPresenter?.getAngle() ?: 0.0f
    }

    /**
     * With a dial present, the angle goes to it directly and no event is raised here. Without one,
     * the listeners get an ANGLE_CHANGED event.
     */
    fun setAngle(angle: Float) {
        val colorLayoutHolder = colorPresenter
        if (colorLayoutHolder != null) {
            colorLayoutHolder.setAngle(angle)
        } else {
            val event = ColorChangeEvent(ColorChangeType.ANGLE_CHANGED)
            val value = angle
            event.value = value
            notifyChange(event)
        }
    }

    /**
     * Reports a new gradient angle to the listeners, as the dial and the angle listener do while
     * it is dragged.
     */
    fun updateGradientColors(angle: Float) {
        notifyChange(ColorChangeEvent(ColorChangeType.ANGLE_CHANGED).apply { value = angle })
    }

    /**
     * Runs under this object's lock and first dismisses any picker still open. The starting color
     * is the existing stop's color. For a new stop it is the midpoint of the two stops when there
     * are exactly two, else the first recent-colors preference entry, else -1. angle defaults to
     * the stop's position.
     */
    fun showPicker(
        index: Int,
        isNewColor: Boolean = false,
        angle: Float = getPositionAt(index),
        listener: DialogInterface.OnCancelListener? = null
    ) {
        synchronized(this) {
            // Close existing picker if open
            if (picker != null) {
                Log.i(
                    "ColorManager",
                    "There is already an open Color Picker, so close it and open a new one."
                )
                picker?.dismiss()
            }
            cancelOnDismiss = true
            val color = if (isNewColor) {
                if (colors.size == 2) {
                    // ArgbEvaluator at fraction 0.5 blends each ARGB channel halfway between the
                    // two stop colors.
                    ArgbEvaluator().evaluate(0.5f, getColorAt(0), getColorAt(1)) as Int
                } else {
                    val storedColors = PreferencesHelper.getString(
                        recentColors.context,
                        "pref_recent_used_colors",
                        null
                    )
                    if (storedColors != null && !storedColors.isEmpty()) {
                        FeatureManager.tokenize(storedColors)[0].toInt()
                    } else {
                        -1
                    }
                }
            } else {
                getColorAt(index)
            }
            // Create new ColorPickerDialog
            val themedContext = ContextThemeWrapper(context, R.style.CustomColorPicker)
            val pickerDialog = ColorPickerDialog(
                themedContext,
                ColorPickerCallback(this, isNewColor, index, angle),
                color,
                recentColors.getRecentColors()
            )
            picker = pickerDialog
            // Kind 0 selects DismissDispatcher's color picker branch, which clears picker and may
            // forward the cancel.
            pickerDialog.setOnDismissListener(DismissDispatcher(0, this, listener))
            pickerDialog.show()
        }
    }
}
