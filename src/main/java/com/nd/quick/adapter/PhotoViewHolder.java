/*
 * Holds a photo cell's views together with the ImageItem last bound, which PhotoLoadCallback
 * checks.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nd.quick.item.ImageItem;

public final class PhotoViewHolder {
    public ImageItem item;

    public ImageView thumbnailView;

    public ImageView checkView;
    public TextView labelView;
}
