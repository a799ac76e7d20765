/*
 * Serves the test's transfer folder as a document provider whose document ids are paths relative
 * to the static root. uriOf builds the uri for an id, call creates files and folders for the
 * "android:createDocument" method, and openFile opens the file an id names. The other
 * ContentProvider operations answer with null or zero. root has to be set before any uri is used;
 * the backup tests set it in setUp.
 */
package com.samsung.android.wonderland.wallpaper.smartswitch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** The device-transfer app's document folder: document ids are paths under {@link #root}. */
public class TransferFolderProvider extends ContentProvider {
    /**
     * Has to match the authority the tests register the provider under, or the uris from uriOf
     * reach no provider.
     */
    static final String AUTHORITY = "test.transfer.documents";
    /**
     * Static, so it is shared by every instance of the provider; it stays null until a test sets
     * it.
     */
    static File root;

    static Uri uriOf(String documentId) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, documentId);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only document creation is handled; any other method name gets a null bundle.
        if (!"android:createDocument".equals(method)) {
            return null;
        }
        // The new id is the parent's id, a slash and the display name, with an empty name replaced
        // by "untitled"; for example parent "folder" and name "sky.wlf" give "folder/sky.wlf".
        Uri parent = extras.getParcelable("uri");
        String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
        String id = DocumentsContract.getDocumentId(parent) + "/" + (name.isEmpty() ? "untitled" : name);
        File file = new File(root, id);
        try {
            // MIME_TYPE_DIR creates the directory and any missing parents, and any other type
            // creates an empty file; an existing file or folder stays as it is and the same uri is
            // returned.
            boolean made = DocumentsContract.Document.MIME_TYPE_DIR.equals(extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE))
                    ? file.mkdirs() : file.createNewFile();
        } catch (IOException e) {
            // call cannot throw checked exceptions, so an IOException from creating the file is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable("uri", uriOf(id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string, such as "r" or "w", is parsed into open flags; opening a missing file
        // for reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
