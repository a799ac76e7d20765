// Stand-in for com.google.android.material.search.SearchBar (Material Components, not on Maven Central): a bar
// with a hint text view and an optional centre view, with the on-load animation that fades the text in.
package com.google.android.material.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SearchBar extends FrameLayout {
    private final TextView textView;
    private View centerView;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public TextView getTextView() {
        return textView;
    }

    public View getCenterView() {
        return centerView;
    }

    public void setCenterView(View view) {
        if (centerView != null) removeView(centerView);
        centerView = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setHint(CharSequence hint) {
        textView.setHint(hint);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** After 250 ms the text fades in over 250 ms; a centre view fades in, then out again. */
    public void startOnLoadAnimation() {
        textView.setAlpha(0f);
        textView.animate().alpha(1f).setStartDelay(250L).setDuration(250L).start();
        if (centerView != null) {
            final View center = centerView;
            center.setAlpha(0f);
            center.setVisibility(VISIBLE);
            center.animate().alpha(1f).setStartDelay(500L).setDuration(250L)
                    .withEndAction(() -> center.animate().alpha(0f).setStartDelay(250L).setDuration(250L).start())
                    .start();
        }
    }
}
