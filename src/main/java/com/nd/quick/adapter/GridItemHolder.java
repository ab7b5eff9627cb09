package com.nd.quick.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Item holder for an Item in Grid.
 */
public final class GridItemHolder {

	/**
	 * Plain field bag; each field caches one view of a grid cell.
	 */
	public LinearLayout rootLayout;
	public TextView titleView;
	public TextView subtitleView;

	public TextView sizeView;
	public ImageView iconView;

	public ImageView checkView;
	public ImageView arrowView;

	public LinearLayout footerLayout;
}
