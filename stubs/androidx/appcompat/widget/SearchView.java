// Stand-in for androidx.appcompat.widget.SearchView (AndroidX AppCompat, vendor fork): a query
// text field that reports text changes and submits to an OnQueryTextListener and can be iconified.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    private final AutoCompleteTextView mSearchSrcTextView;
    private OnQueryTextListener mOnQueryChangeListener;
    private OnCloseListener mOnCloseListener;
    private boolean mIconified = true;
    private boolean mIconifiedByDefault = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSearchSrcTextView = new AutoCompleteTextView(context);
        mSearchSrcTextView.setSingleLine(true);
        mSearchSrcTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mSearchSrcTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike AppCompat, which skips the call when the text equals the previous query,
                // every text change is reported here.
                if (mOnQueryChangeListener != null) {
                    mOnQueryChangeListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchSrcTextView.setOnEditorActionListener((v, actionId, event) -> {
            onSubmitQuery();
            return true;
        });
        updateViewsVisibility(mIconified);
    }

    /** The text field of the search view. */
    public AutoCompleteTextView getSearchSrcTextView() {
        return mSearchSrcTextView;
    }

    /**
     * A suggestion of the drop-down was picked: its text becomes the query and is submitted.
     * Returns whether the position named a suggestion.
     */
    public boolean onItemSelected(int position) {
        android.widget.ListAdapter adapter = mSearchSrcTextView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        Object item = adapter.getItem(position);
        mSearchSrcTextView.dismissDropDown();
        setQuery(item == null ? "" : item.toString(), true);
        return true;
    }

    /** The view the suggestion drop-down lines up with (the whole search view here). */
    public android.view.View getDropDownAnchor() {
        return this;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public CharSequence getQuery() {
        return mSearchSrcTextView.getText();
    }

    public void setQuery(CharSequence query, boolean submit) {
        mSearchSrcTextView.setText(query);
        if (query != null) {
            mSearchSrcTextView.setSelection(mSearchSrcTextView.length());
        }
        if (submit && query != null && query.length() > 0) {
            onSubmitQuery();
        }
    }

    public void setQueryHint(CharSequence hint) {
        mSearchSrcTextView.setHint(hint);
    }

    public CharSequence getQueryHint() {
        return mSearchSrcTextView.getHint();
    }

    public void setIconifiedByDefault(boolean iconified) {
        mIconifiedByDefault = iconified;
        updateViewsVisibility(iconified);
    }

    public boolean isIconfiedByDefault() {
        return mIconifiedByDefault;
    }

    /**
     * Unlike AppCompat, where iconifying with text present only clears the text and keeps focus,
     * this stub asks the close listener first and then clears and collapses in one step.
     */
    public void setIconified(boolean iconify) {
        if (iconify) {
            if (mOnCloseListener == null || !mOnCloseListener.onClose()) {
                mSearchSrcTextView.setText("");
                clearFocus();
                updateViewsVisibility(true);
            }
        } else {
            updateViewsVisibility(false);
            mSearchSrcTextView.requestFocus();
        }
    }

    public boolean isIconified() {
        return mIconified;
    }

    /** Clears the text field's focus and hides the soft keyboard. */
    public void clearFocusAndHideKeyboard() {
        mSearchSrcTextView.clearFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        mSearchSrcTextView.clearFocus();
    }

    private void onSubmitQuery() {
        CharSequence query = mSearchSrcTextView.getText();
        // Unlike AppCompat, which requires a non-empty trimmed query, a query of only spaces is
        // submitted here.
        if (query != null && query.length() > 0) {
            if (mOnQueryChangeListener == null || !mOnQueryChangeListener.onQueryTextSubmit(query.toString())) {
                clearFocusAndHideKeyboard();
            }
        }
    }

    /**
     * Unlike AppCompat, there is no search, close or voice button to toggle; only the text field's
     * visibility changes.
     */
    private void updateViewsVisibility(boolean collapsed) {
        mIconified = collapsed;
        mSearchSrcTextView.setVisibility(collapsed && mIconifiedByDefault ? GONE : VISIBLE);
    }

}
