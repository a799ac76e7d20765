// Stand-in for com.google.android.material.appbar.model.AppBarModel (vendor fork of Material Components, not
// on Maven Central): the content model of a suggestion app bar, with a click listener for its buttons.
package com.google.android.material.appbar.model;

import android.view.View;

public class AppBarModel {
    private CharSequence title;

    public interface OnClickListener {
        void onClick(View view, AppBarModel model);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
