package com.nd.quick.sender;

import android.widget.ImageView;

/**
 * Holds the icon view of one row, stored by IconListAdapter as the row's tag.
 */
final class IconHolder {

    final IconListAdapter adapter;

    private IconHolder(IconListAdapter adapter) {
        this.adapter = adapter;
    }

    IconHolder(IconListAdapter adapter, byte b) {
        this(adapter);
    }

    public ImageView icon;
}
