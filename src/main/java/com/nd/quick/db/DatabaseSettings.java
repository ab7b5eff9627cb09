/*
 * Defines the history table's column names and content URIs and wraps the ContentResolver calls
 * that add, delete and sum history rows. File path, data name and thumbnail path are stored
 * Base64-encoded. Adding a row also updates the traffic and file-count totals in
 * SharedPreferencesUtil. Deletions go through HISTORY_URI, except emptyRecord, which writes
 * straight to the provider's database helper. Rows are matched by data_id, or by data type
 * together with receive type.
 */
package com.nd.quick.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.channel.base.ShareRecord;
import com.nd.quick.model.History;
import com.nd.quick.utils.Base64Util;
import com.nd.quick.utils.SharedPreferencesUtil;

import java.io.File;

public class DatabaseSettings {

    public static final class HistoryRecord {
        public static final String _ID = "_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_ICON = "user_icon";
        public static final String DATE = "date";
        public static final String DATA_ID = "data_id";
        public static final String RECEIVE_TYPE = "receive_type"; // 发送或者接收类型
        public static final String DATA_SIZE = "data_size";
        public static final String DATA_NAME = "data_name";
        public static final String DATA_TYPE = "data_type";
        public static final String FILE_PATH = "file_path";
        public static final String THUMBNAIL_PATH = "thumbnail_path";
        /**
         * The two URIs differ only in the notify query parameter; addRecord picks one from its
         * bNotify argument, while the deletes and queries here always use the notify=true form.
         */
        public static final Uri HISTORY_URI = Uri
                .parse("content://com.nd.quick.database2/history?notify=true"); // 通知更新
        public static final Uri HISTORY_URI_NO_NOTIFICATION = Uri
                .parse("content://com.nd.quick.database2/history?notify=false");

        /**
         * @param context 上下文
         * @param history 历史记录实体
         * @param bNotify 是否需要通知更新
         */
        public static void addRecord(Context context, History history, boolean bNotify) {

            String path = history.getFilePath();
            // Encoding uses the platform default charset via getBytes, so any reader must decode
            // the same way; a null path, name or thumbnail throws here before anything is written.
            path = Base64Util.encode(path.getBytes());

            String dataName = history.getDataName();
            dataName = Base64Util.encode(dataName.getBytes());

            ContentValues values = new ContentValues();
            values.put(HistoryRecord.USER_NAME, history.getUserName());
            values.put(HistoryRecord.USER_ICON, history.getUserIcon());
            values.put(HistoryRecord.DATE, history.getDate());
            values.put(HistoryRecord.DATA_ID, history.getDataId());
            values.put(HistoryRecord.DATA_NAME, dataName);// 避免特殊字符影响数据库操作
            values.put(HistoryRecord.DATA_TYPE, history.getDataType());
            values.put(HistoryRecord.DATA_SIZE, history.getDataSize());
            values.put(HistoryRecord.FILE_PATH, path);// 避免特殊字符影响数据库操作
            values.put(HistoryRecord.THUMBNAIL_PATH,
                       Base64Util.encode(history.getThumbnailPath().getBytes()));
            values.put(HistoryRecord.RECEIVE_TYPE, history.getReceiveType());
            // 向数据库插入历史记录
            ContentResolver contentResolver = context.getContentResolver();
            if (bNotify) {
                contentResolver.insert(HISTORY_URI, values);
            } else {
                contentResolver.insert(HISTORY_URI_NO_NOTIFICATION, values);
            }

            // 更新设置信息
            SharedPreferencesUtil sharedPrefsUtil = SharedPreferencesUtil.instance(context);

            long dataSize = history.getDataSize();
            // Any receive type other than SEND counts as received, so a 2048-byte receive raises
            // the received total by 2048 and leaves the sent total unchanged.
            if (history.getReceiveType() == ShareRecord.ShareType.SEND.toInt()) {
                long sentFlow = sharedPrefsUtil.getSentFlow();
                sharedPrefsUtil.setSentFlow(sentFlow + dataSize);
            } else {
                long recvFlow = sharedPrefsUtil.getRecvFlow();
                sharedPrefsUtil.setRecvFlow(recvFlow + dataSize);
            }

            // The file count rises by one for each added record, regardless of direction.
            int totalFile = sharedPrefsUtil.getTotalFile();
            sharedPrefsUtil.setTotalFile(totalFile + 1);
        }

        /**
         * @param context
         * @param history
         * @param isRealDel true:真正删除 false:只不显示而已
         * @return
         */
        public static int clearRecord(Context context, History history, boolean isRealDel) {
            // Returns -1 for a null history, otherwise the number of rows that
            // ContentResolver.delete reports removed.
            if (null == history) {
                return -1;
            }
            if (isRealDel) {// 删除数据
                // The stored path is Base64, so the decoded path is used to find the file; a
                // missing file is skipped and only the row is deleted.
                File file = new File(history.getFilePathDeocde());
                if (file.exists()) {
                    file.delete();
                }
            }
            String dataId = history.getDataId();
            String whereClause = DATA_ID + " = ?";
            ContentResolver contentResolver = context.getContentResolver();
            // Matching is by data_id alone, so every row sharing that id is removed.
            return contentResolver.delete(HISTORY_URI, whereClause, new String[] {String.valueOf(dataId)});
        }

        /**
         * 清理历史记录
         * 
         * @param context 上下文
         * @param dataType 传输类型
         * @param shareType 历史分类 发送/接收(ShareType.SEND ShareType.RECV)
         */
        public static void clearHistoryGroupRecord(Context context, String dataType, int shareType) {
            // Both conditions must match, so only one data type within one direction is removed.
            String whereClause = DATA_TYPE + " = ? and " + RECEIVE_TYPE + " = ?";
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(HISTORY_URI, whereClause,
                    new String[] {String.valueOf(dataType), String.valueOf(shareType)});
        }

        /**
         * 发送和接收文件的总量（当前未统计，返回 0）
         */
        public static long[] getSendAndRecvSize(Context context) {
            long[] flowSize = new long[2];

            // 发送总量
            String whereClause = RECEIVE_TYPE + " = '" + ShareRecord.ShareType.SEND.toInt() + "'";
            Cursor c = context.getContentResolver().query(HISTORY_URI,
                                                          null,
                                                          whereClause,
                                                          null,
                                                          null);

            if (c != null && !c.isClosed()) {
                c.close();
            }

            return flowSize;
        }

        /**
         * 清空历史记录
         */
        public static void emptyRecord(Context context) {
            // Does nothing if the provider's helper has not been created, and bypasses the
            // ContentResolver entirely.
            if (null != AnyshareDbProvider.mDatabaseHelper) {
                String sql = "delete from history";
                AnyshareDbProvider.mDatabaseHelper.getWritableDatabase().execSQL(sql);
            }
        }

        /**
         * 按数据类型和分享类型查询数据量
         */
        public static long getSizeByContentType(Context context, String dataType, int type) {
            long size = 0;
            // Note the argument order: the selection lists receive_type first, so selectionArgs
            // pass type before dataType, the reverse of the method's parameters.
            String whereClause = RECEIVE_TYPE + " = ? and " + DATA_TYPE + " = ?";
            String sumDataSize = "sum(" + DATA_SIZE + ")";
            // Aliasing the sum back to data_size lets the column be looked up by its usual name.
            String totalSize = sumDataSize + " AS " + DATA_SIZE;
            int totalSizeIndex = -1;
            Cursor c = context.getContentResolver()
                    .query(HISTORY_URI, new String[] {totalSize}, whereClause,
                            new String[] {String.valueOf(type), String.valueOf(dataType)}, null);
            // A null cursor or one with no row leaves size at 0.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    totalSizeIndex = c.getColumnIndexOrThrow(DATA_SIZE);
                    size = c.getLong(totalSizeIndex);
                }
                if (!c.isClosed()) {
                    c.close();
                }
            }
            return size;
        }
    }
}
