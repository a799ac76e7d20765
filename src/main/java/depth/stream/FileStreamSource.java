/*
 * Opens an input stream for a File, with `kind` choosing the loader: 0 uses BitmapUtil's JPEG
 * reader, 1 its plain file reader, 2 DepthmapUtil's estimation stream, and any other value
 * DepthmapUtil's plain file stream. Each `openStream` call invokes the loader again.
 */
package depth.stream;

import app.io.StreamSupplier;

import com.samsung.android.view.dynamicdepthview.utils.BitmapUtil;
import com.samsung.android.view.dynamicdepthview.utils.DepthmapUtil;

import java.io.File;
import java.io.InputStream;

public final class FileStreamSource implements StreamSupplier {
    public final int kind;
    public final File file;

    public FileStreamSource(File file, int kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final InputStream openStream() {
        switch (kind) {
            case 0:
                return BitmapUtil.openJpegFileStream(file);
            case 1:
                return BitmapUtil.openFileStream(file);
            case 2:
                return DepthmapUtil.openFileEstimationStream(file);
            default:
                return DepthmapUtil.openFileStream(file);
        }
    }
}
