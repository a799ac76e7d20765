// Stand-in for com.google.android.material.transformation.ExpandableTransformationBehavior (Material
// Components, not on Maven Central): the behaviour that animates a view between a collapsed and an expanded
// widget; it keeps the animation that is running.
package com.google.android.material.transformation;

import android.animation.AnimatorSet;

public class ExpandableTransformationBehavior {
    private AnimatorSet currentAnimation;

    public AnimatorSet getCurrentAnimation() {
        return currentAnimation;
    }

    public void setCurrentAnimation(AnimatorSet currentAnimation) {
        this.currentAnimation = currentAnimation;
    }
}
