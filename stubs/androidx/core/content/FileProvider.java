// Stand-in for androidx.core.content.FileProvider (AndroidX Core): shares files of this app through
// content:// URIs. The roots come from the provider's android.support.FILE_PROVIDER_PATHS meta-data
// (its files-path entries, the one kind the app's paths use); a URI names a file by its root's name
// and its path under that root ("content://<authority>/<name>/<path>"), and the provider opens,
// describes and deletes files named that way.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each call re-reads the meta-data XML through roots rather than caching parsed roots per
 * authority as the library does, and this stub has no attachInfo check that the provider is
 * unexported and grants URI permissions, which the library requires.
 */
public class FileProvider extends ContentProvider {
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /** The files-path roots of the provider declared for authority: name to canonical directory. */
    private static Map<String, File> roots(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser in = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")) {
            if (in == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                if (type == XmlPullParser.START_TAG && "files-path".equals(in.getName())) {
                    String path = in.getAttributeValue(null, "path");
                    File dir = path == null ? context.getFilesDir() : new File(context.getFilesDir(), path);
                    roots.put(in.getAttributeValue(null, "name"), dir.getCanonicalFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return roots;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // The first matching root in HashMap order wins, whereas the library picks the longest,
        // most specific matching root.
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (path.startsWith(rootPath + '/')) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode(root.getKey()) + '/' + Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private File fileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int splitIndex = path.indexOf('/', 1);
        File root = splitIndex < 0 ? null : roots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, splitIndex)));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        // The library canonicalizes this file and throws SecurityException if it is outside the
        // root; this stub returns the joined path as is.
        return new File(root, Uri.decode(path.substring(splitIndex + 1)));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUri(uri);
        if (projection == null) {
            projection = COLUMNS;
        }
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }
        String[] outCols = new String[i];
        Object[] outValues = new Object[i];
        System.arraycopy(cols, 0, outCols, 0, i);
        System.arraycopy(values, 0, outValues, 0, i);
        MatrixCursor cursor = new MatrixCursor(outCols, 1);
        cursor.addRow(outValues);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileForUri(uri);
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(lastDot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
