/*
 * Builds the gradient color editor: it inflates menu_color_setting, adds a subclass-made gradient
 * preview, and ties a dial and four fixed-angle buttons to a ColorManager, which owns the colors
 * and angle. The manager's ColorLayoutHolder listener and the GradientColors transition's
 * ColorSettingGradientListener call back into this layout to redraw. Color swatches are ImageViews
 * in colorViews, moved by translation to the left, middle and right slots, with one spare view
 * pre-made while there are fewer than three. createGradientView runs inside init, before most
 * fields are assigned.
 */
package com.samsung.android.wonderland.wallpaper.settings.color

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.colorpicker.ColorLayoutHolder
import app.colorpicker.ColorSettingClickListener
import colorpicker.ColorSettingGradientListener
import app.colorpicker.ColorSettingLayoutListener
import app.colorpicker.ColorSettingTouchListener
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.GradientDialSeekView
import com.samsung.android.wonderland.wallpaper.settings.view.GradientImageView
import gradient.AngleIndicator
import gradient.GradientColors
import app.settings.panel.ColorManager
import listener.ColorAngleListener

abstract class AbsColorSettingLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    val colorManager = ColorManager(context)
    val colorTransition = GradientColors()
    val TAG = "AbsColorSettingLayout"
    /**
     * -1 means no swatch is selected; updateColorItems highlights only the view whose index equals
     * this value.
     */
    var selectedIndex = -1
    /**
     * Index 0 is the left slot and the last index is the right slot; with three views, index 1 is
     * the middle slot.
     */
    val colorViews = ArrayList<ImageView>()
    /**
     * A swatch made ahead of time and held until a color is added; it is then inserted at index 0
     * if the list is empty, otherwise at index 1.
     */
    var spareView: ImageView? = null
    var mColorPresentContainer: ViewGroup
    val colorPresenter: AngleIndicator?
    val angleText: TextView
    private val gradientPreview: ImageView
    val dialContainer: View
    val colorRoot: RelativeLayout
    private val deleteButton: View
    private val randomButton: View

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.menu_color_setting, this)
        mColorPresentContainer = findViewById(R.id.colorPresentContainer)!!
        // Calls the subclass override during construction, so the override may read only fields
        // assigned above, such as mColorPresentContainer; the subclass's own properties are not
        // initialized yet.
        colorPresenter = createGradientView().also { mColorPresentContainer.addView(it) }
        // A black-to-black placeholder shown until setGradientColors supplies real colors.
        colorPresenter?.setColors(intArrayOf(Color.BLACK, Color.BLACK), floatArrayOf(0f, 0f))
        angleText = findViewById(R.id.rotateIndicator)!!
        // Formatted before the manager's dial (colorPresenter) is replaced below, so it shows the
        // earlier dial's angle, or 0 if there is none. For example, 45.7 shows as "45°".
        angleText.text = String.format("%d\u00b0", (colorManager.colorPresenter?.getAngle() ?: 0f).toInt())
        // The dial becomes the manager's presenter, and its angle listener passes dial changes
        // back into the manager.
        colorManager.colorPresenter = findViewById<GradientDialSeekView>(R.id.dialView)!!.apply {
            setAngleChangeListener(ColorAngleListener(colorManager))
        }
        // Each arrow sets a fixed angle: left 270, right 0, left diagonal 225, right diagonal 315.
        // The also block runs first, so the dial is set to the angle before updateGradientColors
        // receives it.
        findViewById<LinearLayout>(R.id.left_arrow_ll)!!.apply {
            setOnClickListener {
                colorManager.also {
                    it.updateGradientColors(270f.also { angle1 ->
                        it.colorPresenter?.setAngle(angle1, true) })
                } }
            clipToOutline = true
        }
        findViewById<LinearLayout>(R.id.right_arrow_ll)!!.apply {
            setOnClickListener {
                colorManager.also { manager ->
                    manager.updateGradientColors(0f.also { angle ->
                        manager.colorPresenter?.setAngle(angle, true) })
                } }
            clipToOutline = true
        }
        findViewById<LinearLayout>(R.id.leftdiagonal_arrow)!!.apply {
            setOnClickListener {
                colorManager.also {
                    it.updateGradientColors(225f.also { angle ->
                        it.colorPresenter?.setAngle(angle, true) })
                } }
            clipToOutline = true
        }
        findViewById<LinearLayout>(R.id.rightdiagonal_arrow)!!.apply {
            setOnClickListener {
                colorManager.also {
                    it.updateGradientColors(315f.also { angle ->
                        it.colorPresenter?.setAngle(angle, true) })
                } }
            clipToOutline = true
        }
        gradientPreview = findViewById(R.id.selectPositionButtonImage)!!
        dialContainer = findViewById(R.id.dialContainer)!!
        // Shown here with more than two colors; updateColorItems later shows it only with exactly
        // three.
        dialContainer.visibility = if (colorManager.colors.size > 2) View.VISIBLE else View.GONE
        // updateColorItems reads dialContainer.width, which is 0 until the first layout pass.
        dialContainer.viewTreeObserver.addOnGlobalLayoutListener(ColorSettingLayoutListener(dialContainer, this, 0))
        dialContainer.setOnTouchListener(ColorSettingTouchListener(dialContainer, this))
        colorRoot = findViewById(R.id.gradient_view)!!
        // Click codes 1 and 2 tell the random and delete buttons apart from swatch clicks, which
        // use 0.
        randomButton = findViewById<View>(R.id.randomColorsBtn)!!
                .apply { setOnClickListener(ColorSettingClickListener(this@AbsColorSettingLayout, 1)) }
        deleteButton = findViewById<View>(R.id.removeSelectedColor)!!
                .apply { setOnClickListener(ColorSettingClickListener(this@AbsColorSettingLayout, 2)) }
        colorManager.listeners.add(ColorLayoutHolder(this))
        colorTransition.addListener(ColorSettingGradientListener(this))
    }

    /**
     * An index with no matching swatch highlights nothing but is still stored.
     */
    fun selectColor(index: Int) {
        selectedIndex = index
        refreshDeleteButton()
        updateColorItems()
    }

    abstract fun createGradientView(): GradientImageView

    /**
     * Each swatch is inserted just before dialContainer in colorRoot, so it draws below the dial.
     * It starts at scale 0 and alpha 0 and grows in over 200 ms with the interpolator set on its
     * animator.
     */
    private fun createColorItemView(): ImageView {
        return ImageView(context).apply {
            layoutParams = resources.getDimensionPixelSize(R.dimen.color_item_size).let { size ->
                RelativeLayout.LayoutParams(size, size)
            }.apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            setImageResource(R.drawable.snsb_gradient_color_preview)
            clipToOutline = true
            clipToPadding = false
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = resources.getDrawable(R.drawable.color_select_background, resources.newTheme())
            foreground = resources.getDrawable(R.drawable.color_select_foreground, resources.newTheme())
            setOnClickListener(ColorSettingClickListener(this@AbsColorSettingLayout, 0))
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            animate().setInterpolator(PathInterpolator(0.42f, 0.02f, 0.34f, 1f)).setDuration(200L)
            val index = colorRoot.indexOfChild(dialContainer)
            colorRoot.addView(this, index)
            animate().scaleX(1f).scaleY(1f).alpha(1f).start()
        }
    }

    /**
     * Updates both the large presenter and the small preview. The preview runs right to left in
     * RTL so the first color stays on the starting side.
     */
    fun setGradientColors(colors: IntArray, positions: FloatArray) {
        colorPresenter?.setColors(colors, positions)
        GradientDrawable().apply {
            orientation = if (this@AbsColorSettingLayout.layoutDirection == LAYOUT_DIRECTION_RTL)
                GradientDrawable.Orientation.RIGHT_LEFT
            else GradientDrawable.Orientation.LEFT_RIGHT
            setColors(colors, positions)
            gradientPreview.setImageDrawable(this)
        }
    }

    fun cancelColorTransition() { colorTransition.animator.cancel() }

    /**
     * Example in LTR: a preview 600 wide gives x1 = -300 and x2 = 300. With a dial 400 wide and
     * three colors whose middle position is 0.25, dialTranslationX = 0.25*400 - 200 = -100. RTL
     * gives 0.75*400 - 200 = 100. With other counts, dialMargin 0.5 centers it at 0.
     */
    fun updateColorItems() {
        val count = colorManager.colors.size
        val preferenceSize = gradientPreview.width.toFloat() / 2F
        val dialButtonSize = dialContainer.width.toFloat() / 2F
        val x1 = if (layoutDirection == LAYOUT_DIRECTION_RTL) preferenceSize else -preferenceSize
        val x2 = if (layoutDirection == LAYOUT_DIRECTION_RTL) -preferenceSize else preferenceSize
        val dialMargin = if (3 == count) colorManager.getPositionAt(1) else 0.5f
        val dialTranslationX = (if (layoutDirection == LAYOUT_DIRECTION_RTL) (1F - dialMargin) else dialMargin) * dialContainer.width - dialButtonSize
        // Grows colorViews to the color count, reusing the spare before making new views; this
        // method only adds views.
        while (count > colorViews.size) {
            spareView?.let {
                colorViews.add(if (colorViews.isEmpty()) 0 else 1, it)
                spareView = null
            } ?: colorViews.add(createColorItemView())
        }
        // Keeps a spare ready while fewer than three swatches exist.
        if (colorViews.size < 3 && spareView == null) { spareView = createColorItemView() }
        if (colorViews.size > 0) {
            colorViews[0].animate().translationX(x1).start()
        }
        // The middle view is placed directly, without animation, and only when there are three or
        // more views.
        if (colorViews.size > 2) {
            colorViews[1].translationX = dialTranslationX
        }
        // A lone swatch stays in the left slot, because only lists of two or more views get a
        // right slot.
        if (colorViews.size > 1) {
            colorViews[colorViews.size - 1].animate().translationX(x2).start()
        }
        colorViews.forEachIndexed { index, colorView ->
            colorView.setImageDrawable(ColorDrawable(colorManager.getColorAt(index)))
            colorView.isSelected = index == selectedIndex
            // The selected swatch grows to 1.2x; disabled views keep their current scale.
            val scale = if (colorView.isSelected) 1.2f else 1f
            if (colorView.isEnabled) {
                colorView.animate().scaleX(scale).scaleY(scale).start()
            }
        }
        // The spare waits at the middle slot once two colors exist, otherwise at the right slot,
        // where the next swatch will appear.
        spareView?.let {
            it.animate().translationX(if (count > 1) dialTranslationX else x2)
        }
        // The dial is visible only with exactly three colors, since only then is there a middle
        // position to drag.
        dialContainer.visibility = if (count == 3) View.VISIBLE else View.GONE
    }

    fun refreshDeleteButton() {
        deleteButton.run {
            // Enabled only with at least two colors, so this button cannot remove the last one;
            // when disabled it is dimmed to half alpha.
            isEnabled = colorManager.colors.size > 1
            alpha = if (isEnabled) 1f else .5f
        }
    }

}
