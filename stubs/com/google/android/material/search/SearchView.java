// Stand-in for com.google.android.material.search.SearchView (Material Components, not on Maven Central): a
// full-screen search panel with an edit text that is shown or hidden.
package com.google.android.material.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SearchView extends FrameLayout {
    private final EditText editText;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Appears at once, without the transition animation and transition listeners that Material's
     * SearchView runs on show.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        clearFocusAndHideKeyboard();
        setVisibility(GONE);
    }

    public void clearFocusAndHideKeyboard() {
        editText.clearFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
