package com.nd.quick.custom.adapter;

import android.widget.ImageView;

/**
 * Holds the icon view of one row, stored by UserIconAdapter as the row's tag.
 */
final class IconHolder {

    final UserIconAdapter adapter;

    IconHolder(UserIconAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView icon;
}
