// Stand-in for androidx.appcompat.widget.SeslToggleSwitch (AndroidX AppCompat, vendor fork): an
// on/off switch; a listener may veto a change the user makes.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SeslToggleSwitch extends Switch {
    public interface OnBeforeCheckedChangeListener {
        /** Returns true to keep the switch in its current state. */
        boolean onBeforeCheckedChanged(SeslToggleSwitch toggleSwitch, boolean checked);
    }

    private OnBeforeCheckedChangeListener mOnBeforeListener;

    public SeslToggleSwitch(Context context) {
        super(context);
    }

    public SeslToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBeforeCheckedChangeListener(OnBeforeCheckedChangeListener listener) {
        mOnBeforeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mOnBeforeListener != null && mOnBeforeListener.onBeforeCheckedChanged(this, checked)) {
            return;
        }
        super.setChecked(checked);
    }

    /** Sets the state without asking the OnBeforeCheckedChangeListener. */
    public void setCheckedInternal(boolean checked) {
        super.setChecked(checked);
    }
}
