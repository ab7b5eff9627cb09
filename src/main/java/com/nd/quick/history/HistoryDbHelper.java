/*
 * Builds and migrates the history table in history.db. onCreate creates the table, and onUpgrade
 * applies migration steps in order, each chosen by the old version. The version-2 step re-encodes
 * every stored data_name with Base64Util inside one transaction. The version-3 step sums data_size
 * for each direction and counts all rows to seed the running totals kept in AppPrefs. The context
 * saved by the constructor is read only to reach AppPrefs during that step.
 */
package com.nd.quick.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.channel.base.ShareRecord.ShareType;
import com.nd.quick.util.AppPrefs;
import com.nd.quick.utils.Base64Util;

import lib.sqlite.base.HistoryDatabase;

public final class HistoryDbHelper extends HistoryDatabase {
    private Context context;

    public HistoryDbHelper(Context context) {
        super(context, "history.db");
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS makes the statement harmless if the table is already there; _id INTEGER
        // PRIMARY KEY is the row key that the upgrade's updates match on.
        database.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,user_name text,user_icon int,data_id text,data_name text,data_type text,data_size long,file_path text,thumbnail_path text,date long,receive_type int)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each step tests only the old version, so a database at version 1 runs both the version-2
        // and the version-3 steps, in that order.
        if (oldVersion < 2) {
            // Encode the data names already stored
            Cursor cursor;
            try {
                // A failed query is logged and leaves cursor null, which skips the whole name
                // rewrite.
                cursor = database.query("history", null, null, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                cursor = null;
            }
            if (cursor != null && cursor.getCount() > 0) {
                // The array is sized from the row count before reading. If reading stops early,
                // the remaining slots stay null, the update loop throws on them, and the
                // transaction below rolls back every rewrite.
                ContentValues[] rows = new ContentValues[cursor.getCount()];
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int nameColumn = cursor.getColumnIndexOrThrow("data_name");
                    int index = 0;
                    while (cursor.moveToNext()) {
                        String dataName = cursor.getString(nameColumn);
                        // The integer key is turned into text so it can be quoted into the
                        // update's where clause.
                        String rowId = String.valueOf(cursor.getInt(idColumn));
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_id", rowId);
                        // From version 2 on, data_name is stored encoded, so names in older rows
                        // are rewritten in place; a null name stays null.
                        contentValues.put("data_name", dataName == null ? null : Base64Util.encode(dataName.getBytes()));
                        rows[index] = contentValues;
                        index++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed before any writes begin.
                    cursor.close();
                }
                // setTransactionSuccessful is reached only after every update succeeds, so any
                // exception ends the transaction without keeping any of the name changes.
                database.beginTransaction();
                try {
                    for (ContentValues row : rows) {
                        // Each row is matched by its own key, for example _id = '7'.
                        database.update("history", row, "_id = '" + row.getAsString("_id") + "'", null);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
        if (oldVersion < 3) {
            // Rebuild the transfer totals from the stored history
            long sent = 0;
            long received = 0;
            // The aggregate is aliased as data_size so getColumnIndexOrThrow can find it. An
            // aggregate yields one row even when no rows match, and its NULL sum is read by
            // getLong as 0.
            Cursor sentCursor = database.query("history", new String[]{"sum(data_size) AS data_size"}, "receive_type = '" + ShareType.SEND.toInt() + "'", null, null, null, null);
            if (sentCursor != null && sentCursor.getCount() > 0 && sentCursor.moveToFirst()) {
                sent = sentCursor.getLong(sentCursor.getColumnIndexOrThrow("data_size"));
            }
            if (sentCursor != null) {
                sentCursor.close();
            }
            // Rows whose receive_type is neither SEND nor RECEIVE count in neither direction
            // total.
            Cursor receivedCursor = database.query("history", new String[]{"sum(data_size) AS data_size"}, "receive_type = '" + ShareType.RECEIVE.toInt() + "'", null, null, null, null);
            if (receivedCursor != null && receivedCursor.getCount() > 0 && receivedCursor.moveToFirst()) {
                received = receivedCursor.getLong(receivedCursor.getColumnIndexOrThrow("data_size"));
            }
            if (receivedCursor != null) {
                receivedCursor.close();
            }
            Cursor allCursor = database.query("history", null, null, null, null, null, null);
            // Every row is counted, whatever its direction.
            int count = allCursor != null && allCursor.getCount() > 0 ? allCursor.getCount() : 0;
            AppPrefs prefs = AppPrefs.getInstance(this.context);
            prefs.setSentFlow(sent);
            prefs.setRecvFlow(received);
            // Transmit flow is the sum of both directions, for example 300 sent plus 200 received
            // gives 500.
            prefs.setTransmitFlow(sent + received);
            prefs.setTotalFile(count);
            if (!allCursor.isClosed()) {
                allCursor.close();
            }
        }
    }
}
