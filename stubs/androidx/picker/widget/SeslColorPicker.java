// Stand-in for androidx.picker.widget.SeslColorPicker (vendor picker library): a colour picker
// view: a preview of the current colour, a hue slider and a row of recent colours; a new colour is
// reported to the OnColorChangedListener.
package androidx.picker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

public class SeslColorPicker extends LinearLayout {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final SeslRecentColorInfo mRecentColorInfo = new SeslRecentColorInfo();
    private final View mPreview;
    private final SeekBar mHueBar;
    private final LinearLayout mRecentLayout;
    private OnColorChangedListener mListener;
    private int mCurrentColor = Color.WHITE;

    public SeslColorPicker(Context context) {
        this(context, null);
    }

    public SeslColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int unit = Math.round(getResources().getDisplayMetrics().density * 32);
        mPreview = new View(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, unit));
        mHueBar = new SeekBar(context);
        mHueBar.setMax(360);
        mHueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(mCurrentColor, hsv);
                    hsv[0] = progress;
                    if (hsv[1] == 0f) hsv[1] = 1f;
                    if (hsv[2] == 0f) hsv[2] = 1f;
                    onColorPicked(Color.HSVToColor(Color.alpha(mCurrentColor), hsv));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mHueBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRecentLayout = new LinearLayout(context);
        mRecentLayout.setOrientation(HORIZONTAL);
        addView(mRecentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, unit));
        updateViews();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public SeslRecentColorInfo getRecentColorInfo() {
        return mRecentColorInfo;
    }

    /** Shows the current colour of the recent-colour info and redraws the recent colours. */
    public void updateRecentColorLayout() {
        Integer current = mRecentColorInfo.getCurrentColor();
        if (current != null) {
            mCurrentColor = current;
        }
        updateViews();
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    public void setCurrentColor(int color) {
        mCurrentColor = color;
        mRecentColorInfo.setCurrentColor(color);
        updateViews();
    }

    /** Stores the current colour as selected and as the most recent one. */
    public void saveSelectedColor() {
        mRecentColorInfo.saveSelectedColor(mCurrentColor);
        mRecentColorInfo.addRecentColor(mCurrentColor);
        updateViews();
    }

    private void onColorPicked(int color) {
        mCurrentColor = color;
        mRecentColorInfo.setNewColor(color);
        updatePreview();
        if (mListener != null) {
            mListener.onColorChanged(color);
        }
    }

    private void updatePreview() {
        mPreview.setBackground(new ColorDrawable(mCurrentColor));
    }

    private void updateViews() {
        updatePreview();
        float[] hsv = new float[3];
        Color.colorToHSV(mCurrentColor, hsv);
        mHueBar.setProgress(Math.round(hsv[0]));
        mRecentLayout.removeAllViews();
        ArrayList<Integer> recent = mRecentColorInfo.getRecentColorInfo();
        for (Integer color : recent) {
            View swatch = new View(getContext());
            swatch.setBackground(new ColorDrawable(color));
            swatch.setOnClickListener(v -> onColorPicked(color));
            mRecentLayout.addView(swatch, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
