// Stand-in for Glide (see com/bumptech/glide/Glide.java): the type a module named in the manifest's meta-data
// implements; the stand-in reads no module's options.
package com.bumptech.glide.module;

public interface GlideModule {
}
