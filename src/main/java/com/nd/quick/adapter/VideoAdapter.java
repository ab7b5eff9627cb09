/*
 * Binds a list of Video items to rows of a list item layout, recycling row views through a holder
 * kept in each view's tag so that child views are looked up only once per row. In edit mode a
 * check icon marks the items held in the selected list; otherwise the icon is hidden.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.Video;

public class VideoAdapter extends BaseFileAdapter<Video> {

	public VideoAdapter(Context context) {
		super(context);
	}

	public VideoAdapter(Context context, boolean isEditMode) {
		super(context, isEditMode);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// four child views are cached in a new holder; a recycled row reads that holder back
		// instead.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = View.inflate(mContext,
					R.layout.anyshare_adapter_video_list_item, null);

			viewHodler.mainImageView = (ImageView) convertView
					.findViewById(R.id.myfile_video_image);
			viewHodler.displayTextView = (TextView) convertView
					.findViewById(R.id.myfile_video_display_name);
			viewHodler.keepTimeTextView = (TextView) convertView
					.findViewById(R.id.myfile_video_keeptime_text);
			viewHodler.checkView = (ImageView) convertView
					.findViewById(R.id.myfile_check_icon);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		Video video = mDataList.get(position);
		viewHodler.displayTextView.setText(video.name);
		// The duration is in milliseconds and formatElapsedTime takes seconds, so 125000 becomes
		// 125 and shows as 02:05.
		viewHodler.keepTimeTextView.setText(DateUtils
				.formatElapsedTime(video.duration / 1000));
		viewHodler.mainImageView.setImageBitmap(video.cover);
		// Clears the callback of the drawable just set, so it no longer refers back to this
		// ImageView.
		Drawable d = viewHodler.mainImageView.getDrawable();
		if (null != d)
			d.setCallback(null);

		if (mIsEditMode) {
			if (this.mSelectedList.contains(video))
				viewHodler.checkView.setImageResource(R.drawable.common_checkbox_checked);
			else
				viewHodler.checkView.setImageDrawable(null);
		} else {
			// Only this branch touches visibility; the edit branch changes only the icon image.
			viewHodler.checkView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public static class ViewHodler {
		public ImageView mainImageView;
		public TextView displayTextView;
		public TextView keepTimeTextView;
		public ImageView checkView;
	}

}
