// Stand-in for Glide (see com/bumptech/glide/Glide.java): a pool that takes bitmaps back for reuse.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    boolean put(Bitmap bitmap);
}
