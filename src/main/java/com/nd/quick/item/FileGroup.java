/*
 * A group of entries with a label and a total size. The label is chosen from six ContentType names
 * just as ContentCategory does, and it stays null for other types. The type text itself is not
 * stored.
 */
package com.nd.quick.item;

import android.content.Context;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;

import java.util.List;

public final class FileGroup extends BaseFile {
    public List items;
    public String label;
    public long totalSize;

    public FileGroup(Context context, String type, long totalSize) {
        if (type.equals(ContentType.CONTACT.toString())) {
            this.label = context.getResources().getString(R.string.contact);
        } else if (type.equals(ContentType.APP.toString())) {
            this.label = context.getResources().getString(R.string.application);
        } else if (type.equals(ContentType.PHOTO.toString())) {
            this.label = context.getResources().getString(R.string.photo);
        } else if (type.equals(ContentType.MUSIC.toString())) {
            this.label = context.getResources().getString(R.string.music);
        } else if (type.equals(ContentType.VIDEO.toString())) {
            this.label = context.getResources().getString(R.string.video);
        } else if (type.equals(ContentType.FILE.toString())) {
            this.label = context.getResources().getString(R.string.file);
        }
        // totalSize is stored as given and is not computed from items.
        this.totalSize = totalSize;
    }
}
