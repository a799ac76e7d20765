/*
 * Shows and fills an editing panel for the selected layer's alpha, its three movement values and
 * an individual-effect switch. bind must run first, because every view field is lateinit and is
 * looked up there. apply then maps layer-manager actions to either opening the panel through
 * updateControls or closing it through hideSettings. The edited LayerState is held only through a
 * weak reference, so currentEffect can turn null at any time, and reads go through it. Closing
 * writes the switch back into that state and refreshes the parallax factors and render config
 * before the reference is dropped.
 */
package app.layer2

import app.model.action.ActionType
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.color.TextColorSettingLayout
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar
import listeners.CheckedListener
import app.model.FactorTables
import app.model.LayerContainer
import app.model.LayerState
import app.settings.panel.LayerManager
import app.ui.ClickHandler
import java.lang.ref.WeakReference

open class CropImageSettingPanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {

    lateinit var mCropImageSettingRoot: LinearLayout
    private lateinit var mAlphaRootLayout: View
    private lateinit var mScaleSeekBarRootLayout: View
    private lateinit var mApplyIndividualEffectSwitch: Switch
    private lateinit var mApplyIndividualEffectText: TextView
    private lateinit var mMovementLayout: LinearLayout
    private lateinit var mAlphaSeekBar: GlowRangeSeekBar
    lateinit var mAlphaSeekBarAmounts: TextView
    val movementSeekBars = ArrayList<GlowRangeSeekBar>()
    val movementValues = arrayListOf(0, 0, 0)
    val movementAmountLabels = ArrayList<TextView>()
    /**
     * Empty until updateControls sets it; hideSettings, and a REMOVE_LAYER for the edited state,
     * clear it.
     */
    private var currentEffectRef = WeakReference<LayerState?>(null)
    private val alphaSeekBarListener = ImageSettingsSeekListener(this, 0)
    private val switchListener = CheckedListener(2, this)
    private val movementSeekBarListener = ImageSettingsSeekListener(this, 1)
    lateinit var mTextImageColorLayout: TextColorSettingLayout

    val currentEffect: LayerState?
        get() = currentEffectRef.get()

    override val panelView: View
        get() = mCropImageSettingRoot

    /**
     * initRootLayout must come first, because most lookups below search inside
     * mCropImageSettingRoot; only the alpha row is found from the preview root.
     */
    override fun bind() {
        initRootLayout()
        mAlphaRootLayout = layerManager.previewRootLayout.findViewById(R.id.crop_image_alpha_layout)
        mApplyIndividualEffectSwitch = mCropImageSettingRoot.findViewById(R.id.crop_image_individual_effect_switch)
        mApplyIndividualEffectText = mCropImageSettingRoot.findViewById(R.id.crop_image_individual_effect_text)
        mMovementLayout = mCropImageSettingRoot.findViewById(R.id.movement_layout)
        mScaleSeekBarRootLayout = mCropImageSettingRoot.findViewById(R.id.scale_seekBar_layout)
        mTextImageColorLayout = mCropImageSettingRoot.findViewById(R.id.text_image_color_setting_layout)
        // Emptying both lists lets bind run again without appending a second trio of bars and
        // labels, which would shift the index pairing that updateControls depends on.
        movementSeekBars.clear()
        movementAmountLabels.clear()
        mApplyIndividualEffectSwitch.setOnCheckedChangeListener(switchListener)
        val layout = mCropImageSettingRoot
        layout.apply {
            findViewById<ScrollView>(R.id.crop_image_setting_scroll_view).clipToOutline = true
            mAlphaSeekBar = (findViewById<GlowRangeSeekBar>(R.id.crop_image_alpha_seek_bar)).apply {
                listener = alphaSeekBarListener
                setPadding(0, 0, 0, 0)
            }
            mAlphaSeekBarAmounts = findViewById(R.id.crop_image_alpha_seek_bar_text)
            // Labels and bars are added in the same x, y, scale order, so entry i of each list
            // belongs to the same movement value.
            movementAmountLabels.add(findViewById(R.id.movement_x_text))
            movementAmountLabels.add(findViewById(R.id.movement_y_text))
            movementAmountLabels.add(findViewById(R.id.movement_scale_text))
            movementSeekBars.add(findViewById(R.id.movement_x_seek_bar))
            movementSeekBars.add(findViewById(R.id.movement_y_seek_bar))
            movementSeekBars.add(findViewById(R.id.movement_scale_seek_bar))
            for (icon in movementSeekBars) {
                icon.listener = movementSeekBarListener
                icon.setPadding(0, 0, 0, 0)
            }
            findViewById<View?>(R.id.common_reset)?.setOnClickListener(ClickHandler(8, this@CropImageSettingPanel))
        }
    }

    /**
     * NONE, UNDO_REDO_CHANGED, ADD_LAYER and REDO always close the panel. PREVIEW_CLICKED and
     * OPEN_VIDEO_SETTINGS toggle it, refilling the controls when opening. Any other action is
     * ignored.
     */
    override fun apply(actionType: ActionType, state: LayerState?) {
        val current: LayerState
        when (actionType) {
            ActionType.NONE -> hideSettings()
            ActionType.UNDO_REDO_CHANGED -> hideSettings()
            ActionType.ADD_LAYER -> hideSettings()
            ActionType.REDO -> hideSettings()
            ActionType.REMOVE_LAYER -> {
                current = currentEffect ?: return
                if (current == state) {
                    // Clearing first means hideSettings finds no current state, so nothing is
                    // written back into the removed layer.
                    currentEffectRef.clear()
                    hideSettings()
                }
            }

            ActionType.PREVIEW_CLICKED -> {
                if (mCropImageSettingRoot.visibility == View.VISIBLE) {
                    hideSettings()
                } else {
                    updateControls()
                }
            }

            ActionType.OPEN_VIDEO_SETTINGS -> {
                if (mCropImageSettingRoot.visibility == View.VISIBLE) {
                    hideSettings()
                } else {
                    updateControls()
                }
            }

            else -> return
        }
    }

    /**
     * Saving must come before clearing the reference; swapping these two lines would discard the
     * switch value.
     */
    open fun hideSettings() {
        currentEffect?.let { applyEffectChanges() }
        currentEffectRef.clear()
        hide(mCropImageSettingRoot)
    }

    open fun initRootLayout() {
        mCropImageSettingRoot = layerManager.previewRootLayout.findViewById(R.id.crop_image_layout)
    }

    /**
     * Re-reads the selected layer on every call. If that index holds no layer, the method returns
     * before show and keeps no state.
     */
    open fun updateControls() {
        var index = 0
        val selectedLayerIndex: Int = layerManager.selectedLayerIndex
        val context: Context = layerManager.context
        val state: LayerState? = layerManager.getLayer(selectedLayerIndex)
        currentEffectRef.clear()
        val selectedState = state ?: return
        currentEffectRef = WeakReference(selectedState)
        currentEffect?.run {
            mAlphaSeekBar.apply {
                minValue = 0f
                maxValue = FactorTables.factors[19].maxProgress.toFloat()
                // Alpha is shown as a percentage: a globalAlpha of 0.357 gives progress 35.7 and
                // the label "35", since toInt truncates. The bar runs from 0 to the maxProgress of
                // factor entry 19.
                val progress = globalAlpha * 100
                setProgress(progress, true)
                mAlphaSeekBarAmounts.text = progress.toInt().toString()
            }
            movementSeekBars.forEach {
                val factorTable = FactorTables.factors
                // movement factors start at index 15 of the factor table
                val factorIndex = index + 15
                val factor = factorTable[factorIndex]
                it.minValue = factor.minProgress.toFloat()
                it.maxValue = factor.maxProgress.toFloat()
                // The bar shows the raw intValues entry, but the label shows its offset from the
                // default: with a default of 50, a value of 60 reads "10" and 40 reads "-10".
                // intValues needs at least three entries.
                val value: Int = intValues[index]
                it.setProgress(value.toFloat(), true)
                (value - factor.defaultProgress).toString().let { amount ->
                    movementAmountLabels[index].text = amount
                }
                ++index
            }
            // The switch shows the inverse of enabled, and applyEffectChanges inverts it back, so
            // opening and closing without a change leaves enabled as it was.
            mApplyIndividualEffectSwitch.isChecked = !enabled
            setMovementEnabled()
        }
        currentEffect?.run {
            // mediaType 1 hides the alpha and scale rows and uses the video wording.
            when (mediaType) {
                1 -> {
                    mAlphaRootLayout.visibility = View.GONE
                    mScaleSeekBarRootLayout.visibility = View.GONE
                    mApplyIndividualEffectText.text = context.getString(R.string.set_individual_video_effect)
                }

                else -> {
                    mAlphaRootLayout.visibility = View.VISIBLE
                    mScaleSeekBarRootLayout.visibility = View.VISIBLE
                    mApplyIndividualEffectText.text = context.getString(R.string.set_individual_image_effect)
                }
            }
            mCropImageSettingRoot.findViewById<ScrollView>(R.id.crop_image_setting_scroll_view).scrollY = 0
        }
        show(mCropImageSettingRoot)
    }

    /**
     * Does nothing once the weak reference is empty. Besides saving the switch, it recomputes the
     * parallax factors for the layer's id and refreshes the render container.
     */
    fun applyEffectChanges() {
        val state = currentEffect ?: return
        state.enabled = !mApplyIndividualEffectSwitch.isChecked
        // A null animator counts as not running, so alpha is applied; while an animation runs, the
        // crop view's alpha is left alone.
        if (animator?.isRunning != true) {
            state.cropView?.let {
                it.setAlpha(state.globalAlpha)
            }
        }
        state.id.let {
            layerManager.updateParallaxFactors(it)
            layerManager.renderHolder?.let { holder -> (holder.container as LayerContainer).refreshConfig() }
        }
    }

    /**
     * Matches the movement rows to the switch by walking three levels: the direct children, their
     * LinearLayout children, and the first two children of any LinearLayout found there, which
     * must have at least two.
     */
    fun setMovementEnabled() {
        val isChecked: Boolean = mApplyIndividualEffectSwitch.isChecked
        mMovementLayout.setEnabled(isChecked)
        val iter = 0 until mMovementLayout.childCount
        iter.forEach { index ->
            val child = mMovementLayout.getChildAt(index)
            child.setEnabled(isChecked)
            if (child is LinearLayout) {
                val iter = 0 until child.childCount
                iter.forEach { idx ->
                    val element = child.getChildAt(idx)
                    element.setEnabled(isChecked)
                    if (element is LinearLayout) {
                        element.getChildAt(0).setEnabled(isChecked)
                        element.getChildAt(1).setEnabled(isChecked)
                    }
                }
            }
        }
    }
}
