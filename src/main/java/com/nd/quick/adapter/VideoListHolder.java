/*
 * Holds the views of one video row, reused through the row tag.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class VideoListHolder {
   public ImageView thumbnail;
   public TextView  nameText;
   public TextView  durationText;
   public ImageView checkIcon;
}
