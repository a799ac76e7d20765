/*
 * Writes wallpaper thumbnails as PNG files under the app cache and serves them back through a
 * content provider. The static helpers save, locate and delete files by name, and the provider
 * maps a URI's last path segment to the same file, so a name passed to saveThumbnail is reachable
 * as that segment. Inserts, updates and deletes through the provider change nothing.
 */
package thumbnail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps one wallpaper thumbnail per name in cache/thumbnails and serves it read-only as
 * content://authority/name.
 */
public class ThumbnailProviderBase extends ContentProvider {

    private static final String TAG = "ThumbnailProvider";

    public static File getThumbnailFile(Context context, String name) {
        // The name gets ".png" appended, e.g. name "home" maps to cache/thumbnails/home.png.
        return new File(new File(context.getCacheDir(), "thumbnails"), name + ".png");
    }

    public static void clearThumbnail(Context context, String name) {
        File file = getThumbnailFile(context, name);
        // A missing file counts as cleared; only a failed delete of an existing file is logged.
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }

    public static void saveThumbnail(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File file = getThumbnailFile(context, name);
        // Creates the thumbnails directory on first save; without it the output stream could not
        // be opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless; a write error is logged, not
            // thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + file + ": " + e);
        }
    }

    private File fileFor(Uri uri) {
        String name = uri.getLastPathSegment();
        // A URI without path segments, or a call before the provider has a context, yields no
        // file.
        if (name == null || getContext() == null) {
            return null;
        }
        return getThumbnailFile(getContext(), name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileFor(uri);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        if (file == null || !file.exists()) {
            return null;
        }
        // Returns the name and size columns that callers read for an opened file; the projection
        // argument is not applied.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Same type for every URI, even for names with no file.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
