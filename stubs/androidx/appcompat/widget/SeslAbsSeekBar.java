// Stand-in for androidx.appcompat.widget.SeslAbsSeekBar (AndroidX AppCompat, vendor fork): the
// draggable-thumb progress bar (here the framework SeekBar) with the fork's seek-bar mode.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeslAbsSeekBar extends SeekBar {
    public static final int MODE_STANDARD = 0;
    public static final int MODE_EXPAND = 5;

    private int mCurrentMode = MODE_STANDARD;

    public SeslAbsSeekBar(Context context) {
        super(context);
    }

    public SeslAbsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslAbsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        mCurrentMode = mode;
        invalidate();
    }

    public int getMode() {
        return mCurrentMode;
    }
}
