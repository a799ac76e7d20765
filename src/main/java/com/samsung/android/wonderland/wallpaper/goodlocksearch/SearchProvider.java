package com.samsung.android.wonderland.wallpaper.goodlocksearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.android.wonderland.wallpaper.R;

import kotlin.jvm.internal.Intrinsics;

public final class SearchProvider extends ContentProvider {
    /**
     * Throws through checkNotNull if the provider has no context, so it must only run after the
     * provider is attached.
     */
    public final String getResourceString(int id) {
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        String string = context.getResources().getString(id);
        Intrinsics.checkNotNullExpressionValue(string, "context!!.resources.getString(id)");
        return string;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public boolean onCreate() {
        // Does no setup; strings are resolved again on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Any other first segment returns a null cursor rather than an empty one.
        if (Intrinsics.areEqual(uri.getPathSegments().get(0), "goodlock_search")) {
            MatrixCursor matrixCursor = new MatrixCursor(SearchContract.COLUMNS);
            // Each array must match the column count of SearchContract.COLUMNS, since
            // MatrixCursor.addRow rejects a row of a different length; the third value is null in
            // both rows.
            matrixCursor.addRow(new String[]{getResourceString(R.string.startup_title_original), getResourceString(R.string.startup_intro_subtitle), null, "HELLO WORLD", "Extra information is here. can be null.", "wonderland://picker/original"});
            matrixCursor.addRow(new String[]{getResourceString(R.string.startup_title_reloaded), getResourceString(R.string.startup_subtitle_reloaded), null, "HELLO WORLD", "Extra information is here. can be null.", "wonderland://picker/reloaded"});
            return matrixCursor;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
