// Stand-in for androidx.picker.widget.SeslRecentColorInfo (vendor picker library): the picker's
// current, new and saved colour and its list of recently used colours.
package androidx.picker.widget;

import java.util.ArrayList;

public class SeslRecentColorInfo {
    private static final int MAX_RECENT_COLORS = 6;

    private Integer mCurrentColor;
    private Integer mNewColor;
    private Integer mSelectedColor;
    private final ArrayList<Integer> mRecentColorInfo = new ArrayList<>();

    public Integer getCurrentColor() {
        return mCurrentColor;
    }

    public void setCurrentColor(Integer color) {
        mCurrentColor = color;
    }

    public Integer getNewColor() {
        return mNewColor;
    }

    public void setNewColor(Integer color) {
        mNewColor = color;
    }

    public Integer getSelectedColor() {
        return mSelectedColor;
    }

    public void saveSelectedColor(int color) {
        mSelectedColor = color;
    }

    public ArrayList<Integer> getRecentColorInfo() {
        return mRecentColorInfo;
    }

    /** Puts the colours in as the recent list, most recent first, at most six. */
    public void initRecentColorInfo(int[] colors) {
        mRecentColorInfo.clear();
        if (colors == null) return;
        for (int i = 0; i < colors.length && i < MAX_RECENT_COLORS; i++) {
            mRecentColorInfo.add(colors[i]);
        }
    }

    void addRecentColor(int color) {
        mRecentColorInfo.remove(Integer.valueOf(color));
        mRecentColorInfo.add(0, color);
        while (mRecentColorInfo.size() > MAX_RECENT_COLORS) {
            mRecentColorInfo.remove(mRecentColorInfo.size() - 1);
        }
    }
}
