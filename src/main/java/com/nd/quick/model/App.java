/*
 * App model that treats two apps as equal when their id strings match, ignoring every other field,
 * including version and size.
 */
package com.nd.quick.model;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class App extends BaseFile {

    /**
	 * 是否为系统应用软件
	 */
    public boolean isSysApp = false;

    /**
	 * 应用软件版本号
	 */
    public int versionCode;

    /**
	 * 应用软件版本名称
	 */
    public String versionName;

    /**
	 * 应用软件 Apk 大小
	 */
    public long originalSize;

    /**
     * Soft reference, so the icon bitmap may be cleared under memory pressure; check get() for
     * null before use.
     */
    public SoftReference<Bitmap> apkIcon;

    @Override
    public boolean equals(Object o) {
        if (o instanceof App) {
            App app = (App) o;
            return id.equals(app.id);
        }
        return false;
    }

}
