/*
 * Base model for each scanned item, extended by most of the other models here. Two files are equal
 * only when this file's id and path are non-null and both match the other's. toJsonString and
 * fromJson map the public fields, inherited ones included, to and from a flat JSON object by
 * reflection, so a public field that a subclass adds is carried without extra code.
 */
package com.nd.quick.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 扫描出的文件
 * 
 */
public class BaseFile {

    public String id;

    public String name;

    public String desc;

    public String path;

    public String type;

    public String value;

    public long addedDate;

    public long modifiedDate;

    public long size;

    public Drawable icon;

    public Object tag;

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof BaseFile) {
            BaseFile f = (BaseFile) o;
            if (id != null
                    && path != null
                    && id.equals(f.id)
                    && path.equals(f.path))
                equals = true;
        }
        return equals;
    }

 

    /**
     * Only public fields are written, including subclass ones. Every value is quoted and escaped
     * as its toString form, and null is written as an empty string.
     */
    public String toJsonString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        try {
            Field[] arr = this.getClass().getFields();
            int size = arr.length;
            for (int i = 0; i < size; i++) {
                Field f = arr[i];
                sb.append("\"").append(f.getName()).append("\": ")
                        .append(JSONObject.quote(f.get(this) == null ? "" : String.valueOf(f.get(this))));
                if (i != size - 1)
                    sb.append(", ");

            }
            sb.append("}");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public void fromJson(String json) {
        try {
            Field[] arr = this.getClass().getFields();

            JSONObject jo = new JSONObject(json);
            // Each public field is read under its own name as key, and the getter is picked by the
            // suffix of the field type's name; fields of any other type, such as icon or tag, are
            // left untouched.
            for (Field f : arr) {
                // A missing key or an unconvertible value throws inside this per-field try, so
                // that field keeps its old value and the remaining fields are still read.
                try {
					f.setAccessible(true); // 设置允许修改一个私有域的值
					String type = f.getType().toString();
					if (type.endsWith("String")) {
						f.set(this, jo.getString(f.getName()));
					} else if (type.endsWith("Long") || type.endsWith("long")) {
						f.set(this, jo.getLong(f.getName()));
					} else if (type.endsWith("Boolean")
							|| type.endsWith("boolean")) {
						f.set(this, jo.getBoolean(f.getName()));
					} else if (type.endsWith("Integer") || type.endsWith("int")) {
						f.set(this, jo.getInt(f.getName()));
					} else if (type.endsWith("Double") || type.endsWith("double")) {
						f.set(this, jo.getDouble(f.getName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        } catch (Exception e) {
            // Reached when the string is not valid JSON; then no field is changed.
            Log.w("BaseFile fromJson", "★★★★ BaseFile fromJson: \n" + json);
            e.printStackTrace();
        }

    }
}
