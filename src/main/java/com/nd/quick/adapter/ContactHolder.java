/*
 * Holds the views of one contact row, reused through the row tag.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContactHolder {
	public TextView alphaText;
	public TextView nameText;
	public TextView numberText;
	public ImageView checkIcon;
}
