/*
 * Holds arrays of attribute ids that several custom views use to read their styled attributes. An
 * id's position in its array is the index used to read that attribute. Reordering or inserting
 * entries therefore changes which index reads which value.
 */
package app.ui.attrs;

import com.samsung.android.wonderland.wallpaper.R;

public abstract class StyleableIds {
    /**
     * Holds a literal numeric id rather than an R constant; sliderAttrs does the same.
     */
    public static final int[] chipAttrs = {
            2130969983
    };
    public static final int[] settingsPanelTitleAttrs = {
            R.attr.panelTitle
    };
    /**
     * Twenty-nine entries in fixed order: grsbBackgroundBarColor is index 0, grsbProgress is index
     * 6 and grsbTouchBackgroundEnabled is index 28. Inserting an entry shifts every later index.
     */
    public static final int[] glowRangeSeekBarAttrs = {
            R.attr.grsbBackgroundBarColor,
            R.attr.grsbBackgroundBarHeight,
            R.attr.grsbGlowEnabled,
            R.attr.grsbGlowLength,
            R.attr.grsbMaxValue,
            R.attr.grsbMinValue,
            R.attr.grsbProgress,
            R.attr.grsbProgressBarColor,
            R.attr.grsbProgressBarHeight,
            R.attr.grsbProgressBarPaddingLeft,
            R.attr.grsbProgressBarPaddingRight,
            R.attr.grsbProgressBarPaddingHorizontal,
            R.attr.grsbProgressThumbDrawable,
            R.attr.grsbProgressThumbHeight,
            R.attr.grsbProgressThumbOffsetX,
            R.attr.grsbProgressThumbOffsetY,
            R.attr.grsbThumbVisible,
            R.attr.grsbProgressThumbWidth,
            R.attr.grsbProgressUnit,
            R.attr.grsbRangeSeekBar,
            R.attr.grsbSecondaryProgress,
            R.attr.grsbSecondaryThumbDrawable,
            R.attr.grsbSecondaryThumbHeight,
            R.attr.grsbSecondaryThumbOffsetX,
            R.attr.grsbSecondaryThumbOffsetY,
            R.attr.grsbSecondaryThumbWidth,
            R.attr.grsbShowBarCenterLine,
            R.attr.grsbShowBgBarCenterLine,
            R.attr.grsbTouchBackgroundEnabled
    };
    public static final int[] sliderAttrs = {
            2130968742,
            2130968751,
            2130968979
    };
    public static final int[] maxHeightScrollViewAttrs = {
            R.attr.panelMaxHeight
    };
    public static final int[] setupDialogLineAttrs = {
            R.attr.dialogImage,
            R.attr.dialogText
    };
}
