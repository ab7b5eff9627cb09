/*
 * Handles taps on the video list. Each tap toggles the tapped video's selection and keeps four
 * things in step: the adapter's selected list, the TaskRegistry, the check icon of the tapped row
 * and the bottom bar's select-all box.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.item.VideoItem2;
import com.nd.quick.model.TaskRegistry;
import com.nd.quick.util.FileTypes;

import java.util.List;

/**
 * 视频列表项点击事件监听
 */
final class VideoClickListener implements AdapterView.OnItemClickListener {

	final VideoBrowserView owner;

	VideoClickListener(VideoBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int idx,
			long id) {
		// The click position is used directly as an index into owner.videos, so that list must
		// keep the adapter's order.
		VideoItem2 item = (VideoItem2) owner.videos.get(idx);
		// A null entry shows an error toast and changes nothing.
		if (item == null) {
			Toast.makeText(owner.context, R.string.myfile_err_text,
					Toast.LENGTH_SHORT).show();
		} else {
			// Tapping toggles the item. A selected item is unregistered, deselected, and clears
			// the select-all box. An unselected one is added and registered; the box is checked
			// once every item is selected, otherwise a count-change broadcast goes out.
			List items = owner.videoAdapter.getSelected();
			// Only the tapped row's check icon is changed here.
			ImageView imageview = (ImageView) view
					.findViewById(R.id.myfile_check_icon);
			// 如果已选中
			if (items.contains(item)) {
				// 取消选中
				TaskRegistry.getInstance().unregister(item);
				// Deselecting goes through the adapter, but selecting adds to the list that
				// getSelected returned, so selecting depends on that being the adapter's own list.
				owner.videoAdapter.deselect(item);
				imageview.setImageDrawable(null);
				// Deselecting sends no count broadcast from here.
				owner.bottomBar.setChecked(false);
			} else {
				items.add(item);
				TaskRegistry.getInstance().register(item);
				imageview
						.setImageResource(R.drawable.common_checkbox_checked);
				// For example, with 5 videos, selecting the fifth checks the box, while selecting
				// the third only sends the count broadcast.
				if (items.size() == owner.videoAdapter.getCount()) {
					// 全选
					owner.bottomBar.setChecked(true);
				} else {
					// 通知已选项发生改变
					FileTypes.sendSelectCountChanged(owner.context);
				}
			}
		}
	}
}
