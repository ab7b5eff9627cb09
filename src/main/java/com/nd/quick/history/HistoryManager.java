/*
 * Static entry points for the history table. Each method opens its own HistoryDbHelper, does one
 * insert, delete, clear or sum, and closes it. addRecord encodes the name and both paths with
 * StringCodec before inserting, then updates the running totals in AppPrefs. The clear and remove
 * methods change only the table and leave those totals as they were. Deletes and sums build their
 * where clauses as text, doubling single quotes in string arguments.
 */
package com.nd.quick.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.channel.base.ShareRecord.ShareType;
import com.nd.quick.item.ShareRecordInfo;
import com.nd.quick.util.AppPrefs;
import com.nd.quick.util.StringCodec;

import java.io.File;

public final class HistoryManager {
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.quick.database2/history?notify=true");
    public static final Uri NOTIFY_URI = Uri.parse("content://com.nd.quick.database2/history?notify=true");

    public static void clearHistory(Context context) {
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context);
        // The helper is closed right after the clear.
        historyDbHelper.clearTable("history");
        historyDbHelper.close();
    }

    public static void addRecord(Context context, ShareRecordInfo shareRecordInfo) {
        // The stored file_path comes from getEncodedPath, not getPath. The bytes use the platform
        // default charset. A null path, name or thumbnail path throws here, before the insert, so
        // nothing is stored and no totals change.
        String filePath = StringCodec.encode(shareRecordInfo.getEncodedPath().getBytes());
        String dataName = StringCodec.encode(shareRecordInfo.getName().getBytes());
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_name", shareRecordInfo.getUserName());
        contentValues.put("user_icon", Integer.valueOf(shareRecordInfo.getUserIcon()));
        contentValues.put("date", Long.valueOf(shareRecordInfo.getTime()));
        contentValues.put("data_id", shareRecordInfo.getDataId());
        contentValues.put("data_name", dataName);
        contentValues.put("data_type", shareRecordInfo.getDataType());
        contentValues.put("data_size", Long.valueOf(shareRecordInfo.getSize()));
        contentValues.put("file_path", filePath);
        contentValues.put("thumbnail_path", StringCodec.encode(shareRecordInfo.getThumbnailPath().getBytes()));
        contentValues.put("receive_type", Integer.valueOf(shareRecordInfo.getReceiveType()));
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context);
        historyDbHelper.insert("history", contentValues);
        historyDbHelper.close();
        // Totals change only after the insert. A SEND record adds to sent flow, any other receive
        // type adds to received flow, transmit flow stays their sum, and every record adds one file.
        AppPrefs prefs = AppPrefs.getInstance(context);
        long size = shareRecordInfo.getSize();
        if (shareRecordInfo.getReceiveType() == ShareType.SEND.toInt()) {
            // For example, a sent flow of 1000 plus a 250-byte SEND record becomes 1250.
            prefs.setSentFlow(size + prefs.getSentFlow());
        } else {
            prefs.setRecvFlow(size + prefs.getRecvFlow());
        }
        // Transmit flow is recomputed from the two stored values rather than increased by size, so
        // afterwards it always equals their sum.
        prefs.setTransmitFlow(prefs.getSentFlow() + prefs.getRecvFlow());
        prefs.setTotalFile(prefs.getTotalFile() + 1);
    }

    public static void removeByTypeAndDirection(Context context, String dataType, int receiveType) {
        // A type such as it's becomes data_type = 'it''s'. String.valueOf turns a null type into
        // the text null. The delete's result is not returned.
        String where = "data_type = '" + String.valueOf(dataType).replace("'", "''") + "' and receive_type = '" + receiveType + "'";
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context);
        historyDbHelper.delete("history", where);
        historyDbHelper.close();
    }

    public static boolean removeRecord(Context context, ShareRecordInfo shareRecordInfo, boolean deleteFile) {
        // A null record returns false without opening the database.
        if (shareRecordInfo == null) {
            return false;
        }
        if (deleteFile) {
            // The file is deleted before the row, and a failed file delete is ignored. The file is
            // removed even if no row matches afterwards.
            File file = new File(shareRecordInfo.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        // Every row with this data_id is deleted, so duplicates go together.
        String where = "data_id = '" + String.valueOf(shareRecordInfo.getDataId()).replace("'", "''") + "'";
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context);
        boolean removed = historyDbHelper.delete("history", where);
        historyDbHelper.close();
        return removed;
    }

    public static long getTotalSize(Context context, String dataType, int receiveType) {
        Cursor cursor = null;
        String where = "receive_type = '" + receiveType + "' and data_type = '" + String.valueOf(dataType).replace("'", "''") + "'";
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context);
        long total = 0;
        try {
            // The sum covers only rows that match both direction and type.
            cursor = historyDbHelper.query("history", new String[]{"sum(data_size) AS data_size"}, where, null);
            // An aggregate always yields one row, and a NULL sum reads as 0. Any exception is
            // logged and the method returns 0.
            if (cursor.moveToFirst()) {
                total = cursor.getLong(cursor.getColumnIndexOrThrow("data_size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor and the helper are closed on every path, including after an exception.
            historyDbHelper.close();
        }
        return total;
    }
}
