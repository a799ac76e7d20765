// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components, not on Maven Central): a short
// message bar added at the bottom of the window's content frame and removed again after its duration.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private static final long SHORT_DURATION_MS = 1500L;
    private static final long LONG_DURATION_MS = 2750L;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView messageView;
    private final TextView actionView;
    private int duration;
    private boolean shown;
    private final Runnable hideRunnable = this::dismiss;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(text);
        actionView = new TextView(context);
        actionView.setTextColor(0xFF80CBC4);
        actionView.setVisibility(View.GONE);
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /** The window's content frame if the view is inside it, else the outermost FrameLayout above the view. */
    private static ViewGroup findSuitableParent(View view) {
        // This ignores CoordinatorLayout, which Material's Snackbar prefers as parent. It also
        // searches down each ancestor for the content frame, which Material's upward-only walk
        // does not do.
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            if (current instanceof ViewGroup) {
                View content = current.findViewById(android.R.id.content);
                if (content instanceof FrameLayout) {
                    return (ViewGroup) content;
                }
            }
            Object parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public Snackbar setText(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public Snackbar setText(int resId) {
        return setText(parent.getContext().getText(resId));
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        if (text == null || text.length() == 0 || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
            actionView.setOnClickListener(v -> {
                listener.onClick(v);
                dismiss();
            });
        }
        return this;
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(parent.getContext().getText(resId), listener);
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    /**
     * The view is added at once, with no slide-in, no callbacks and no shared queue, so two
     * snackbars can show together. Material's Snackbar animates them and shows one at a time
     * through its manager.
     */
    public void show() {
        if (!shown) {
            shown = true;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(view, lp);
        }
        view.removeCallbacks(hideRunnable);
        if (duration != LENGTH_INDEFINITE) {
            long ms = duration == LENGTH_SHORT ? SHORT_DURATION_MS : duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
            view.postDelayed(hideRunnable, ms);
        }
    }

    public void dismiss() {
        if (shown) {
            shown = false;
            view.removeCallbacks(hideRunnable);
            parent.removeView(view);
        }
    }

    public boolean isShown() {
        return shown;
    }
}
