// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.channel.base;

import com.lenovo.content.base.ContentItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item being sent or received. The SDK hands the same record objects to every callback
 * about that item, so callers may key their own state on them.
 */
public abstract class ShareRecord {

    public enum ShareType {
        SEND(0), RECEIVE(1);

        private final int value;

        ShareType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    /** Callers only use it as an initial value; the SDK reports progress through callbacks. */
    public enum Status {
        WAITING
    }

    private final ShareType type;
    private final String shareId;
    private final ContentItem item;
    private volatile String deviceId;
    private volatile String deviceName;
    private volatile String description;
    private volatile long time = System.currentTimeMillis();

    protected ShareRecord(ShareType type, String shareId, ContentItem item) {
        this.type = type;
        this.shareId = shareId;
        this.item = item;
    }

    public ContentItem getItem() {
        return item;
    }

    public String getShareId() {
        return shareId;
    }

    /** The peer's user id: the receiver for sent records, the sender for received ones. */
    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** Binds the record to the peer of a transfer starting now (also sets {@link #getTime()}). */
    public void setPeer(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.time = System.currentTimeMillis();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return item.getSize();
    }

    public ShareType getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("shareid", shareId);
            json.put("sharetype", type.name());
            json.put("deviceid", deviceId == null ? "" : deviceId);
            json.put("devicename", deviceName == null ? "" : deviceName);
            json.put("description", description == null ? "" : description);
            json.put("time", time);
            json.put("size", getSize());
            json.put("rawfilename", item.getFileName());
            json.put("item", item.toJSON());
        } catch (JSONException e) {
            // put only fails on non-finite numbers, which never occur here
        }
        return json;
    }

    @Override
    public String toString() {
        return type + " " + shareId + " " + item;
    }

    /** A record for a single content item, the only kind this SDK creates. */
    public static class ItemShareRecord extends ShareRecord {
        public ItemShareRecord(ShareType type, String shareId, ContentItem item) {
            super(type, shareId, item);
        }
    }
}
