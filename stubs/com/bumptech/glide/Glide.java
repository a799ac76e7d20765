// Stand-in for Glide (com.github.bumptech.glide): only Glide.with(context).asBitmap().load(uri).into(imageView),
// the one chain the layer wizard's sample grid uses. Loads synchronously: file:///android_asset/ URIs through the
// AssetManager, other URIs through the ContentResolver, and sets the decoded bitmap on the view.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
