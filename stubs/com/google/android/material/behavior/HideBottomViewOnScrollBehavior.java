// Stand-in for com.google.android.material.behavior.HideBottomViewOnScrollBehavior (Material Components, not on
// Maven Central): slides a bottom view out when content scrolls up and back in when it scrolls down.
package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class HideBottomViewOnScrollBehavior<V extends View> {
    private ViewPropertyAnimator currentAnimator;

    public ViewPropertyAnimator getCurrentAnimator() {
        return currentAnimator;
    }

    public void setCurrentAnimator(ViewPropertyAnimator currentAnimator) {
        this.currentAnimator = currentAnimator;
    }

    public void slideDown(V child) {
        if (currentAnimator != null) currentAnimator.cancel();
        currentAnimator = child.animate().translationY(child.getHeight()).setDuration(175L);
        currentAnimator.start();
    }

    public void slideUp(V child) {
        if (currentAnimator != null) currentAnimator.cancel();
        currentAnimator = child.animate().translationY(0f).setDuration(225L);
        currentAnimator.start();
    }
}
