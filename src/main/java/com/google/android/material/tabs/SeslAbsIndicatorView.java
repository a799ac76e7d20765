/*
 * Abstract indicator view whose public setters each forward to one package-private abstract hook,
 * leaving the visual behaviour to subclasses; only setSelectedIndicatorColor keeps state, storing
 * the color in b_4 before forwarding it.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class SeslAbsIndicatorView extends View {

    // Last color passed to setSelectedIndicatorColor
    int b_4;

    // Applies the selected indicator color
    abstract void b(int color);

    // Click effect
    abstract void d();

    // Hides the indicator
    abstract void a();

    // Press effect
    abstract void e();

    // Release effect
    abstract void f();

    // Shows the indicator
    abstract void c();

    public SeslAbsIndicatorView(Context context) {
        super(context);
    }

    public SeslAbsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslAbsIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeslAbsIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each public setter only delegates; nothing here checks call order or repeated calls.
     */
    public void setHide() {
        a();
    }

    public void setShow() {
        c();
    }

    public void setClick() {
        d();
    }

    /**
     * Takes no argument, so it overloads View.setPressed(boolean) rather than overriding it.
     */
    public void setPressed() {
        e();
    }

    public void setReleased() {
        f();
    }

    public void setSelectedIndicatorColor(int color) {
        // Stored before b runs, so b_4 already holds the new color during that call.
        this.b_4 = color;
        b(color);
    }
}
