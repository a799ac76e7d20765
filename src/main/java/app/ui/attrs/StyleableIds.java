package app.ui.attrs;

/**
 * Entries are positional: code that reads these arrays by index depends on their order, so
 * inserting or reordering ids shifts every later index. The arrays are public and mutable, and
 * shared by every reader.
 */
public abstract class StyleableIds {
    public static final int[] chipAttrs = {
            2130969983
    };
    public static final int[] settingsPanelTitleAttrs = {
            2130968938
    };
    public static final int[] glowRangeSeekBarAttrs = {
            2130968663,
            2130968664,
            2130969169,
            2130969170,
            2130969447,
            2130969460,
            2130969601,
            2130969603,
            2130969604,
            2130969606,
            2130969607,
            2130969608,
            2130969614,
            2130969615,
            2130969616,
            2130969617,
            2130969618,
            2130969619,
            2130969620,
            2130969629,
            2130969664,
            2130969665,
            2130969666,
            2130969667,
            2130969668,
            2130969669,
            2130969750,
            2130969751,
            2130970010
    };
    public static final int[] sliderAttrs = {
            2130968742,
            2130968751,
            2130968979
    };
    public static final int[] maxHeightScrollViewAttrs = {
            2130969443
    };
    public static final int[] setupDialogLineAttrs = {
            2130969225,
            2130969882
    };
}
