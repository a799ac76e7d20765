/*
 * Opens an input stream for a Uri through a Context, with `kind` choosing the loader: 0 uses
 * BitmapUtil's JPEG reader, 1 its plain Uri reader, 2 DepthmapUtil's Uri stream, and any other
 * value DepthmapUtil's estimation stream. The constructor takes `kind` first, then `context` and
 * `uri`.
 */
package depth.stream;

import app.io.StreamSupplier;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.view.dynamicdepthview.utils.BitmapUtil;
import com.samsung.android.view.dynamicdepthview.utils.DepthmapUtil;

import java.io.InputStream;

public final class UriStreamSource implements StreamSupplier {
    public final int kind;
    public final Uri uri;
    public final Context context;

    public UriStreamSource(int kind, Context context, Uri uri) {
        this.kind = kind;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public final InputStream openStream() {
        switch (kind) {
            case 0:
                return BitmapUtil.openJpegUriStream(context, uri);
            case 1:
                return BitmapUtil.openUriStream(context, uri);
            case 2:
                return DepthmapUtil.openUriStream(context, uri);
            default:
                return DepthmapUtil.openUriEstimationStream(context, uri);
        }
    }
}
