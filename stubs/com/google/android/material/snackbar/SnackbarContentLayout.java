// Stand-in for com.google.android.material.snackbar.SnackbarContentLayout (Material Components, not on Maven
// Central): the row inside a snackbar with its message text and its action button.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarContentLayout extends LinearLayout {
    private final TextView messageView;
    private final Button actionView;

    public SnackbarContentLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds its own message and action views. Material's class looks them up by id once its
     * layout is inflated.
     */
    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        messageView = new TextView(context);
        actionView = new Button(context);
        actionView.setVisibility(GONE);
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getActionView() {
        return actionView;
    }
}
