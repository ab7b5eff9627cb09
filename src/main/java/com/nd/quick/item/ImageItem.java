package com.nd.quick.item;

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
        // Both id and key must match, and both must be non-null on this item.
        if (!this.id.equals(imageItem.id) || !this.key.equals(imageItem.key)) {
            return false;
        }
        return true;
    }
}
