/*
 * Binds ImageItem entries to photo cells and asks the inherited loader for each thumbnail every
 * time a cell is bound. Before the request starts, the holder records the item it now shows and
 * its image is reset to the loading placeholder. The PhotoLoadCallback passed to the loader
 * compares that recorded item with the returned uri, so a late result for an earlier item is
 * dropped. Labels and check marks are refreshed on every call.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.ImageItem;

/**
 * List Adapter for Photos.
 */
public final class PhotoGridAdapter extends BaseListAdapter {

	/**
	 * Private and never changed here, so labels are always shown.
	 */
	private boolean showLabels = true;

	public PhotoGridAdapter(Context context) {
		super(context);
	}

	@Override
	public final long getItemId(final int position) {
		long itemId = 0;
		try {
			// A numeric id such as "17" becomes 17; any id that fails to parse is logged and
			// reported as 0.
			itemId = Long.valueOf(((ImageItem) items.get(position)).id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return itemId;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {

		PhotoViewHolder holder = null;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			final View view = View.inflate(context, R.layout.anyshare_adapter_photo_item, null);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.myfile_photo_image);
			holder.checkView = (ImageView) view.findViewById(R.id.myfile_check_icon);
			holder.labelView = (TextView) view.findViewById(R.id.myfile_photo_text);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		final ImageItem item = (ImageItem) items.get(position);
		// Must be set before loadThumbnail is called, because the callback checks results against
		// holder.item.
		holder.item = item;
		holder.labelView.setText(item.name);
		// Resetting to the placeholder keeps a recycled cell from showing the previous photo until
		// the new one arrives.
		holder.thumbnailView.setImageResource(R.drawable.wallpaper_loading);
		getLoader().loadThumbnail(context, item.id, position, new PhotoLoadCallback(this, holder));

		if (showLabels) {
			holder.labelView.setText(item.name);
			holder.labelView.setVisibility(View.VISIBLE);
		} else {
			holder.labelView.setVisibility(View.GONE);
		}

		if (checkable) {
			if (selected.contains(item)) {
				holder.checkView.setImageResource(R.drawable.common_checkbox_checked);
			} else {
				// An unselected item shows no drawable, not an unchecked box.
				holder.checkView.setImageDrawable(null);
			}
		} else {
			holder.checkView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
