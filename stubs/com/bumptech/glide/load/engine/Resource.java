// Stand-in for Glide (see com/bumptech/glide/Glide.java): a decoded resource that can be returned to its pool.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    Z get();

    int getSize();

    void recycle();
}
