/*
 * Holds one content type together with a count, an item list and a summary. The constructor picks
 * a localized label by matching the type text against six ContentType names. label stays null for
 * any other type.
 */
package com.nd.quick.item;

import android.content.Context;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;

import java.util.List;

public final class ContentCategory {
    public long count;
    public List items;
    public String label;
    public String summary;
    public String type;

    public ContentCategory(Context context, String type) {
        this.type = type;
        // type must be non-null, because equals is called on it. The first match wins.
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
    }
}
