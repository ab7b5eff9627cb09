// Stand-in for the outside share SDK (com.lenovo.*), written for this project from its call sites.
package com.lenovo.content.item;

import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;

/** A video; received videos get a thumbnail from the sender when it has one. */
public class VideoItem extends ContentItem {
    public VideoItem(String id, String name, String fileName, String filePath, long size) {
        super(ContentType.VIDEO, id, name, fileName, filePath, size);
    }
}
