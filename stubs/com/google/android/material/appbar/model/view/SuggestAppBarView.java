// Stand-in for com.google.android.material.appbar.model.view.SuggestAppBarView (vendor fork of Material
// Components, not on Maven Central): an app bar showing a suggestion model with buttons.
package com.google.android.material.appbar.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.appbar.model.AppBarModel;

public class SuggestAppBarView extends LinearLayout {
    private AppBarModel model;

    public SuggestAppBarView(Context context) {
        this(context, null);
    }

    public SuggestAppBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBarModel getModel() {
        return model;
    }

    public void setModel(AppBarModel model) {
        this.model = model;
    }
}
