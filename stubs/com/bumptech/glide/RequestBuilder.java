// Stand-in for Glide's RequestBuilder (see Glide.java): load(Uri) and into(ImageView | CustomTarget), decoding on the calling thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike Glide, which decodes in the background and returns a ViewTarget, into blocks until the
 * bitmap is read and returns the view itself; a failed load only logs and calls no failure
 * callback.
 */
public final class RequestBuilder<T> {
    private static final String ASSET_PREFIX = "/android_asset/";
    private final Context context;
    private Uri model;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<T> load(Uri uri) {
        this.model = uri;
        return this;
    }

    public ImageView into(ImageView view) {
        Bitmap bitmap = decode();
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        return view;
    }

    /** Hands the decoded bitmap to a custom target (nothing when it cannot be decoded). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void into(CustomTarget target) {
        Bitmap bitmap = decode();
        if (bitmap != null) {
            target.onResourceReady(bitmap, null);
        }
    }

    private Bitmap decode() {
        if (model == null) {
            return null;
        }
        String path = model.getPath();
        try (InputStream in = "file".equals(model.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : context.getContentResolver().openInputStream(model)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.w("Glide", "load failed: " + model + " " + e);
            return null;
        }
    }
}
