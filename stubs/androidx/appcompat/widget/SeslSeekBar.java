// Stand-in for androidx.appcompat.widget.SeslSeekBar (AndroidX AppCompat, vendor fork): a seek bar
// reporting to the framework SeekBar.OnSeekBarChangeListener.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SeslSeekBar extends SeslAbsSeekBar {
    public SeslSeekBar(Context context) {
        super(context);
    }

    public SeslSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
