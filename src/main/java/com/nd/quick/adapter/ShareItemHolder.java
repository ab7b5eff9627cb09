/*
 * Holds the icons and text views of one share row.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ShareItemHolder {
    public ImageView leftIcon;
    public TextView  subtitleText;
    public ImageView rightIcon;
    public TextView  titleText;
}
