/*
 * Adds a duration and a cover bitmap to the BaseFile fields.
 */
package com.nd.quick.model;

import android.graphics.Bitmap;

public class Video extends BaseFile {

    /** Length in milliseconds. */
    public int duration;

    public Bitmap cover;
}
