// Stand-in for com.google.android.material.appbar.model.ButtonModel (vendor fork of Material Components, not on
// Maven Central): one button of a suggestion app bar, its text and click listener.
package com.google.android.material.appbar.model;

public class ButtonModel {
    private final CharSequence text;
    private final AppBarModel.OnClickListener clickListener;

    public ButtonModel(CharSequence text, AppBarModel.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    public CharSequence getText() {
        return text;
    }

    public AppBarModel.OnClickListener getClickListener() {
        return clickListener;
    }
}
