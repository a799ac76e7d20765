// Stand-in for Glide's com.bumptech.glide.request.transition.Transition (see com/bumptech/glide/Glide.java): the
// animation handed along with a loaded resource; the stand-in loads without animations.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
