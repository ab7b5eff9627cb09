/*
 * The base model for listed entries, holding id, name, path, size, icon, summary and tag as public
 * fields. toJson and fromJson use reflection over every public field, including those declared by
 * subclasses. toJson writes each value as a quoted string, and fromJson reads values back
 * according to each field's declared type. equals requires id and path to be set on this object
 * and equal to those on the other.
 */
package com.nd.quick.item;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BaseFile {
    public String id;
    public Drawable icon;
    public String name;
    public String path;
    public long size;
    public String summary;
    public Object tag;

    // Serializes all public fields as string values
    public final String toJson() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        try {
            // getFields returns the runtime class's public fields, so a subclass such as FileItem
            // also writes fileType and lastModified. icon and tag are written through their
            // toString.
            Field[] fields = getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String fieldName = field.getName();
                // Every value, numbers included, is written quoted and escaped through its
                // toString, and null becomes an empty string.
                stringBuffer.append("\"").append(fieldName).append("\"").append(": ").append(JSONObject.quote(field.get(this) == null ? "" : String.valueOf(field.get(this))));
                // A separator follows every field except the last.
                if (i != fields.length - 1) {
                    stringBuffer.append(", ");
                }
            }
            stringBuffer.append("}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    // Fills the public fields from the JSON keys of the same name
    public final void fromJson(String json) {
        try {
            Field[] fields = getClass().getFields();
            // Malformed JSON throws here and reaches the outer handler, which logs the text and
            // leaves every field unchanged.
            JSONObject jsonObject = new JSONObject(json);
            int length = fields.length;
            for (int i = 0; i < length; i++) {
                Field field = fields[i];
                // Each field has its own try, so a missing key or an unconvertible value skips
                // only that field.
                try {
                    field.setAccessible(true);
                    // getType().toString() gives text such as class java.lang.String or long, so
                    // endsWith picks the branch. Fields of any other type, such as icon, tag or
                    // lists, are left unchanged. The JSONObject getters accept the quoted numbers
                    // toJson writes, for example "size": "1024" reads back as 1024.
                    String typeName = field.getType().toString();
                    if (typeName.endsWith("String")) {
                        field.set(this, jsonObject.getString(field.getName()));
                    } else if (typeName.endsWith("Long") || typeName.endsWith("long")) {
                        field.set(this, Long.valueOf(jsonObject.getLong(field.getName())));
                    } else if (typeName.endsWith("Boolean") || typeName.endsWith("boolean")) {
                        field.set(this, Boolean.valueOf(jsonObject.getBoolean(field.getName())));
                    } else if (typeName.endsWith("Integer") || typeName.endsWith("int")) {
                        field.set(this, Integer.valueOf(jsonObject.getInt(field.getName())));
                    } else if (typeName.endsWith("Double") || typeName.endsWith("double")) {
                        field.set(this, Double.valueOf(jsonObject.getDouble(field.getName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.w("BaseFile fromJson", "★★★★ BaseFile fromJson: \n" + json);
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseFile)) {
            return false;
        }
        BaseFile baseFile = (BaseFile) obj;
        // A null id or path on this object makes it unequal to everything, even to itself.
        if (this.id == null || this.path == null) {
            return false;
        }
        // A null id or path on the other object also gives false, because equals on a non-null
        // string returns false for null.
        if (!this.id.equals(baseFile.id) || !this.path.equals(baseFile.path)) {
            return false;
        }
        return true;
    }
}
