package com.nd.quick.item;

import android.text.TextUtils;

import java.lang.ref.SoftReference;

public final class ImageItem extends BaseFile {
    public String key;
    public SoftReference thumbnailRef;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ImageItem)) {
            return false;
        }
        ImageItem imageItem = (ImageItem) obj;
        // Both id and key must match; id must be non-null on this item, and a null key (an image
        // in the storage root) matches only another null one.
        if (!this.id.equals(imageItem.id) || !TextUtils.equals(this.key, imageItem.key)) {
            return false;
        }
        return true;
    }
}
