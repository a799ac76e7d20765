// Stand-in for Glide's com.bumptech.glide.request.target.CustomTarget (see com/bumptech/glide/Glide.java): the
// target callbacks a subclass implements - the loaded resource, and the resource being cleared.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public abstract class CustomTarget<T> {
    public CustomTarget() {
    }

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    public void onLoadCleared(Drawable placeholder) {
    }
}
