/*
 * Opens an input stream for a path through a Context, with `kind` choosing the loader: 0 uses
 * BitmapUtil's URL reader, 1 its JPEG URL reader, 2 DepthmapUtil's estimation stream, and any
 * other value DepthmapUtil's plain URL stream.
 */
package depth.stream;

import app.io.StreamSupplier;

import android.content.Context;

import com.samsung.android.view.dynamicdepthview.utils.BitmapUtil;
import com.samsung.android.view.dynamicdepthview.utils.DepthmapUtil;

import java.io.InputStream;

public final class AssetPathStreamSource implements StreamSupplier {
    public final int kind;
    public final String path;
    public final Context context;

    public AssetPathStreamSource(Context context, String path, int kind) {
        this.kind = kind;
        this.path = path;
        this.context = context;
    }

    @Override
    public final InputStream openStream() {
        switch (kind) {
            case 0:
                return BitmapUtil.openUrlStream(context, path);
            case 1:
                return BitmapUtil.openJpegUrlStream(context, path);
            case 2:
                return DepthmapUtil.openUrlEstimationStream(context, path);
            default:
                return DepthmapUtil.openUrlStream(context, path);
        }
    }
}
