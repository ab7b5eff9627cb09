/*
 * Serves the history data to other components through a content resolver. The first path segment
 * of each uri names the table. Query, insert and delete run against HistoryDbHelper's database,
 * while update always reports 0 rows and getType always returns null.
 */
package com.nd.quick.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nd.quick.history.HistoryDbHelper;

/**
 * Provider of content://com.nd.quick.database2/history, backed by history.db. A uri carrying
 * notify=true tells its observers of every change.
 */
public class AnyshareDbProvider extends ContentProvider {
    /**
     * The field is static, so the helper that onCreate makes is shared by every instance in the
     * process, and onCreate must have run before any query.
     */
    static HistoryDbHelper mDatabaseHelper;

    @Override
    public boolean onCreate() {
        mDatabaseHelper = new HistoryDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mDatabaseHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registering the uri on the cursor makes a later notifyChange on that uri reach the
        // cursor's content observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 when it fails. That case is reported as a null uri and sends no
        // notification.
        long id = mDatabaseHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // The new row id is added as the last path segment, so id 7 becomes .../history/7.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabaseHelper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
        // Observers are told even when nothing was deleted.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void notifyChange(Uri uri) {
        // Only the exact value true triggers it; a missing parameter or notify=1 does not.
        if ("true".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
