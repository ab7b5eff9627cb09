/*
 * Holds the views of one media or file row. ImageLoadTask compares the thumbnail's tag with its
 * cache key before setting the image, so the tag shows which entry the view currently displays.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewHolder {
    public TextView  nameText;
    public TextView  fileNameText;
    public ImageView thumbnail;
    public ImageView badge;
    public TextView  sizeText;
    public ImageView groupCheckIcon;
    public LinearLayout container;
}
