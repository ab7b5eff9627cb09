/*
 * Holds the views of one file row, reused through the row tag.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileHolder {
	public ImageView iconView;
	public TextView nameText;
	public TextView sizeText;
	public ImageView checkIcon;
}
