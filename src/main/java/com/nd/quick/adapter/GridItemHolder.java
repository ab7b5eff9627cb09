/*
 * Holds references to the views of one grid item: the title, size and date texts, the check,
 * expand and file icons, and the group and child delete layouts.
 */
package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Item holder for an Item in Grid.
 */
public final class GridItemHolder {

	public LinearLayout groupDeleteLayout;
	public TextView titleView;
	public TextView sizeView;

	public TextView dateView;
	public ImageView groupCheckView;

	public ImageView expandView;
	public ImageView fileIconView;

	public LinearLayout childDeleteLayout;
}
