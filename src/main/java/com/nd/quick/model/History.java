/*
 * Holds one entry of the received-data history. It is built either from a ShareRecord or field by
 * field through the setters after the no-arg constructor. The record constructor copies the item's
 * id, type, thumbnail, time and share type, and works out a display name. name and encodedPath are
 * kept as stored and are decoded only when the Deocde getters are called.
 */
package com.nd.quick.model;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.content.base.ContentItem;
import com.nd.quick.utils.Base64Util;

/**
 * getFileNameDeocde and getFilePathDeocde decode name and encodedPath, so those fields must hold
 * Base64Util-encoded text whenever those getters are used.
 */
public final class History {
    /**
     * The record's content item; the no-arg constructor leaves it null.
     */
    private ContentItem item;
    private String name;
    private String userName;
    private String encodedPath;
    /**
     * Filled from the record's time or through setDate, and read back through getDate.
     */
    private long time;
    private int userIcon;
    private String thumbnailPath;
    private long size;

    /**
     * Row id set through setId; it is the only value that equals compares.
     */
    private long recordId;

    private String dataId;

    private int receiveType;

    private String dataType;

    private ShareRecord shareRecord;
    /**
     * A public flag that starts false and is never read or written by this class.
     */
    public boolean isDelete = false;

    /**
     * shareRecord and its item must be non-null. Their values are read once here, so later changes
     * to the record do not reach this object.
     */
    public History(String userName, int userIcon, String encodedPath, ShareRecord shareRecord, long size) {
        this.shareRecord = shareRecord;
        this.item = shareRecord.getItem();
        this.userName = userName;
        this.userIcon = userIcon;
        this.encodedPath = encodedPath;
        // ShareType is kept as its int, the form the history table stores and HistoryManager
        // compares.
        this.receiveType = shareRecord.getType().toInt();
        this.thumbnailPath = this.item.getThumbnailPath();
        this.time = shareRecord.getTime();
        this.dataId = this.item.getId();
        this.dataType = this.item.getContentType().toString();
        this.size = size;
        // The item's own name comes first; the raw file name is read only when that name is null
        // or blank.
        String recordName = this.item.getName();
        // Fall back to the raw file name without its extension
        if (recordName == null || recordName.trim().length() == 0) {
            try {
                // Any exception while the record's JSON is built or rawfilename is read is caught
                // below, which leaves recordName as the item gave it.
                String rawFileName = shareRecord.toJSON().getString("rawfilename");
                // A raw name without a dot is not used, leaving the name as it was. For example,
                // "song.mp3" becomes "song" and "a.b.txt" becomes "a.b".
                if (!(rawFileName == null || rawFileName.lastIndexOf(".") == -1)) {
                    recordName = rawFileName.substring(0, rawFileName.lastIndexOf("."));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The name is stored as found, with no Base64 step here.
        this.name = recordName;
    }

    /**
     * Leaves every field at its default for the setters to fill.
     */
    public History() {
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setUserIcon(int userIcon) {
        this.userIcon = userIcon;
    }

    public final void setDate(long time) {
        this.time = time;
    }

    public final int getUserIcon() {
        return this.userIcon;
    }

    public final void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public final void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public final void setDataSize(long size) {
        this.size = size;
    }

    public final long getDate() {
        return this.time;
    }

    /**
     * Writes the same field that the record constructor fills, so a name set here replaces the one
     * worked out there.
     */
    public final void setDataName(String name) {
        this.name = name;
    }

    public final void setId(long recordId) {
        this.recordId = recordId;
    }

    public final String getDataId() {
        return this.dataId;
    }

    public final void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public final String getDataName() {
        return this.name;
    }

    public final void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * The decoded bytes become a String in the platform's default charset.
     */
    public final String getFileNameDeocde() {
        return new String(Base64Util.decode(this.name));
    }

    public final void setFilePath(String encodedPath) {
        this.encodedPath = encodedPath;
    }

    public final String getDataType() {
        return this.dataType;
    }

    public final long getDataSize() {
        return this.size;
    }

    public final int getReceiveType() {
        return this.receiveType;
    }

    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public final String getFilePathDeocde() {
        // Decodes the same way as getFileNameDeocde, here for encodedPath.
        return new String(Base64Util.decode(this.encodedPath));
    }

    /**
     * Returns the stored form, still encoded, unlike getFilePathDeocde.
     */
    public final String getFilePath() {
        return this.encodedPath;
    }

    public final long getId() {
        return this.recordId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof History) {
            // Equality uses recordId alone. Objects from the record constructor keep recordId at 0
            // until setId is called, so they all compare equal.
            return this.recordId == ((History) obj).recordId;
        }
        // null and objects of other types are never equal.
        return false;
    }
}
