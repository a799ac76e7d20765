// Stand-in for com.google.android.material.internal.NavigationMenuItemView (Material Components, not on Maven
// Central): the view of one item of a navigation menu, bound to its MenuItem.
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

public class NavigationMenuItemView extends TextView {
    private MenuItem itemData;

    public NavigationMenuItemView(Context context) {
        this(context, null);
    }

    public NavigationMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(MenuItem itemData) {
        this.itemData = itemData;
        setText(itemData != null ? itemData.getTitle() : null);
        setSelected(itemData != null && itemData.isChecked());
    }

    public MenuItem getItemData() {
        return itemData;
    }
}
