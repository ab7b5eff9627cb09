// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.content.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared thing (a photo, an app, a contact...). When sending, filePath is the local source;
 * when receiving, it is where the file is written. Extras are in-memory notes owned by the app.
 */
public class ContentItem {
    private final ContentType contentType;
    private final String id;
    private final String name;
    private final String fileName;
    private final String filePath;
    private final long size;
    private volatile String thumbnailPath = "";
    private final Map<String, Object> extras = new ConcurrentHashMap<String, Object>();

    /**
     * @param id       sender-side id (MediaStore id, path, package name or contact id)
     * @param name     display name, never null
     * @param fileName file name with extension, as sent on the wire ("rawfilename")
     * @param filePath local file, or null when the item could not be resolved
     */
    public ContentItem(ContentType contentType, String id, String name, String fileName, String filePath, long size) {
        this.contentType = contentType;
        this.id = id;
        this.fileName = fileName == null ? "" : fileName;
        this.name = name != null ? name : this.fileName;
        this.filePath = filePath;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** File name with extension ("rawfilename"); not a caller need, used by the transfer code. */
    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** Local thumbnail image, or "" when there is none. Never null. */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String path) {
        thumbnailPath = path == null ? "" : path;
    }

    public void putExtra(String key, long value) {
        extras.put(key, value);
    }

    public void putExtra(String key, boolean value) {
        extras.put(key, value);
    }

    public long getLongExtra(String key, long defaultValue) {
        Object v = extras.get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object v = extras.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", contentType.name());
            json.put("name", name);
            json.put("rawfilename", fileName);
            json.put("filepath", filePath == null ? "" : filePath);
            json.put("size", size);
            json.put("thumbnailpath", thumbnailPath);
        } catch (JSONException e) {
            // put only fails on non-finite numbers, which never occur here
        }
        return json;
    }

    @Override
    public String toString() {
        return contentType + ":" + name + " (" + size + " bytes)";
    }
}
