package com.nd.quick.item;

import android.graphics.Bitmap;

/**
 * Adds a bitmap and the video's length in milliseconds to BaseFile's fields.
 */
public final class VideoItem2 extends BaseFile {
    public Bitmap bitmap;
    public int duration;
}
