// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.content.item;

import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;

/** An installed app, shared as its APK. The item id is the package name. */
public class AppItem extends ContentItem {
    public AppItem(String packageName, String label, String fileName, String apkPath, long size) {
        super(ContentType.APP, packageName, label, fileName, apkPath, size);
    }

    public String getPackageName() {
        return getId();
    }
}
