package com.nd.quick.item;

import android.graphics.Bitmap;

/**
 * Adds a bitmap and an orientation value to BaseFile's fields.
 */
public final class VideoItem2 extends BaseFile {
    public Bitmap bitmap;
    public int orientation;
}
