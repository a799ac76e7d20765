// Stand-in for androidx.appcompat.widget.SeslSwitchBar (AndroidX AppCompat, vendor fork): a bar
// with an on/off label and a SeslToggleSwitch; tapping the bar toggles the switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SeslSwitchBar extends LinearLayout {
    public interface OnSwitchChangeListener {
        void onSwitchChanged(SeslToggleSwitch switchView, boolean isChecked);
    }

    private final TextView mTextView;
    private final SeslToggleSwitch mSwitch;
    private final ArrayList<OnSwitchChangeListener> mSwitchChangeListeners = new ArrayList<>();
    private String mOnText = "On";
    private String mOffText = "Off";

    public SeslSwitchBar(Context context) {
        this(context, null);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSwitch = new SeslToggleSwitch(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            setTextViewLabel(isChecked);
            for (OnSwitchChangeListener l : new ArrayList<>(mSwitchChangeListeners)) {
                l.onSwitchChanged(mSwitch, isChecked);
            }
        });
        setOnClickListener(v -> mSwitch.setChecked(!mSwitch.isChecked()));
        setTextViewLabel(false);
    }

    public SeslToggleSwitch getSwitch() {
        return mSwitch;
    }

    public void setChecked(boolean checked) {
        setTextViewLabel(checked);
        mSwitch.setChecked(checked);
    }

    public void setCheckedInternal(boolean checked) {
        setTextViewLabel(checked);
        mSwitch.setCheckedInternal(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
    }

    public void setSwitchBarText(String onText, String offText) {
        mOnText = onText;
        mOffText = offText;
        setTextViewLabel(isChecked());
    }

    public void setTextViewLabel(boolean checked) {
        mTextView.setText(checked ? mOnText : mOffText);
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (mSwitchChangeListeners.contains(listener)) {
            throw new IllegalStateException("Cannot add twice the same OnSwitchChangeListener");
        }
        mSwitchChangeListeners.add(listener);
    }

    public void removeOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mSwitchChangeListeners.remove(listener);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
