package com.nd.quick.custom.adapter;

import android.widget.ImageView;

/**
 * Holds the icon view of one row, stored by UserIconAdapter as the row's tag.
 */
final class IconHolder {

    final UserIconAdapter adapter;

    private IconHolder(UserIconAdapter adapter) {
        this.adapter = adapter;
    }

    IconHolder(UserIconAdapter adapter, byte b) {
        this(adapter);
    }

    public ImageView icon;
}
