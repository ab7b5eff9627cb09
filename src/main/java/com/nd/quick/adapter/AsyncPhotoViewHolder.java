/*
 * Holds one photo cell's views so getView can reuse them without repeated lookups.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AsyncPhotoViewHolder {
    public ImageView checkView;
    public TextView labelView;
    public ImageView thumbnailView;
}
