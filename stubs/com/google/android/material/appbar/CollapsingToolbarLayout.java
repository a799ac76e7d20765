// Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout (Material Components with the
// vendor's seslSetSubtitle, not on Maven Central): a FrameLayout that shows an expanded title and an optional
// subtitle above its children.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Puts the title and subtitle in a centred text block added as its first child, so getChildAt(0)
 * is that block, not the first child from the layout; unlike Material, which draws the title
 * itself and shrinks it as the bar collapses, nothing here moves or collapses.
 */
public class CollapsingToolbarLayout extends FrameLayout {
    private final LinearLayout titleBlock;
    private final TextView titleView;
    private final TextView subtitleView;
    private boolean titleEnabled = true;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleBlock = new LinearLayout(context);
        titleBlock.setOrientation(LinearLayout.VERTICAL);
        titleBlock.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(28f);
        titleView.setGravity(Gravity.CENTER);
        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        titleBlock.addView(titleView);
        titleBlock.addView(subtitleView);
        addView(titleBlock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleEnabled ? titleView.getText() : null;
    }

    public void setTitleEnabled(boolean enabled) {
        titleEnabled = enabled;
        titleBlock.setVisibility(enabled ? VISIBLE : GONE);
    }

    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    public void seslSetSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    public void seslSetSubtitle(int resId) {
        seslSetSubtitle(getContext().getText(resId));
    }

    public CharSequence seslGetSubtitle() {
        return subtitleView.getText();
    }
}
