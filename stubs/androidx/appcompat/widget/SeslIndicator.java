// Stand-in for androidx.appcompat.widget.SeslIndicator (AndroidX AppCompat, vendor fork): a page
// indicator, one dot view per page, the selected one fully opaque; tapping a dot reports its page.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SeslIndicator extends LinearLayout {
    public interface PageIndicatorListener {
        void onIndicatorClicked(int position);
    }

    private final ArrayList<View> mIndicators = new ArrayList<>();
    private PageIndicatorListener mListener;
    private int mSelectedPosition = -1;

    public SeslIndicator(Context context) {
        this(context, null);
    }

    public SeslIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnItemClickListener(PageIndicatorListener listener) {
        mListener = listener;
    }

    public void addIndicator() {
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFF808080);
        dot.setBackground(shape);
        int size = Math.round(getResources().getDisplayMetrics().density * 8);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(size / 2, 0, size / 2, 0);
        dot.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onIndicatorClicked(mIndicators.indexOf(v));
            }
        });
        mIndicators.add(dot);
        addView(dot, lp);
        updateSelection();
    }

    public void removeIndicator() {
        if (mIndicators.isEmpty()) return;
        View dot = mIndicators.remove(mIndicators.size() - 1);
        removeView(dot);
        if (mSelectedPosition >= mIndicators.size()) {
            mSelectedPosition = mIndicators.size() - 1;
        }
        updateSelection();
    }

    public void setSize(int size) {
        while (mIndicators.size() < size) addIndicator();
        while (mIndicators.size() > size) removeIndicator();
    }

    public int getSize() {
        return mIndicators.size();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        updateSelection();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    private void updateSelection() {
        for (int i = 0; i < mIndicators.size(); i++) {
            mIndicators.get(i).setAlpha(i == mSelectedPosition ? 1f : 0.4f);
        }
    }
}
