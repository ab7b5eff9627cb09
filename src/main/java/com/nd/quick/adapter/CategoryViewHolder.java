package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nd.quick.item.MediaCategory;

/**
 * View holder for a photo category item.
 */
public final class CategoryViewHolder {

    /**
     * Category currently bound to this cell; read by CategoryLoadCallback.
     */
    public MediaCategory category;

    public ImageView iconView;
    public TextView titleView;
    public ImageView checkView;
}
