// Stand-in for Glide (see com/bumptech/glide/Glide.java): the pixel format a decode asks for.
package com.bumptech.glide.load;

public enum DecodeFormat {
    ALWAYS_ARGB_8888,
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
