/*
 * Holds the views of one audio row, found once and reused through the row's tag.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AudioDetailHolder {
   public TextView  albumText;
   public TextView  nameText;
   public TextView  singerText;
   public TextView  sizeText;
   public ImageView checkIcon;
}
