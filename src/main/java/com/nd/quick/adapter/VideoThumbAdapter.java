/*
 * Binds video items to rows whose thumbnail comes from ThumbnailLoader2 for the content item held
 * in the item's tag, with a loading image shown until one is found. It is built through the
 * list-view constructor, so the scroll listener is attached and pauses or resumes the thumbnail
 * loader as the list moves. Rows show no check box.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.content.base.ContentItem;
import com.nd.android.anyshare.R;
import com.nd.quick.item.VideoItem2;
import com.nd.quick.util.ThumbnailLoader2;

public final class VideoThumbAdapter extends BaseListAdapter {

	public VideoThumbAdapter(Context context, AbsListView listView) {
		// The list-view constructor attaches the scroll listener and creates the thumbnail loader
		// before the check box is turned off here.
		super(context, listView);
		checkable = false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoThumbHolder holder;
		if (convertView == null) {
			holder = new VideoThumbHolder();
			convertView = View.inflate(context, R.layout.anyshare_adapter_video_list_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.myfile_video_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.myfile_video_display_name);
			holder.durationText = (TextView) convertView.findViewById(R.id.myfile_video_keeptime_text);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.myfile_check_icon);
			convertView.setTag(holder);
		} else {
			holder = (VideoThumbHolder) convertView.getTag();
		}
		VideoItem2 item = (VideoItem2) items.get(position);
		holder.nameText.setText(item.name);
		// Milliseconds are divided to seconds before formatting, so 90500 shows as 01:30.
		holder.durationText.setText(DateUtils.formatElapsedTime(item.duration / 1000));

		// The item's tag has to hold a ContentItem, or this cast fails.
		Drawable d = ThumbnailLoader2.getFileIcon(context, (ContentItem) item.tag);
		if (d == null) {
			// No icon is found yet, so the loading image is shown instead.
			holder.thumbnail.setImageResource(R.drawable.wallpaper_loading);
		} else {
			holder.thumbnail.setImageDrawable(d);
		}
		if (checkable) {
			// Only reached if checkable is set to true after construction; the constructor turns
			// it off.
			holder.checkIcon.setVisibility(View.VISIBLE);
			if (selected.contains(item)) {
				holder.checkIcon.setImageResource(R.drawable.common_checkbox_checked);
			} else {
				holder.checkIcon.setImageDrawable(null);
			}
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
