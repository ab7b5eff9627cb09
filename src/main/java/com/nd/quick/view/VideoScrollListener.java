/*
 * Keeps VideoBrowserView's static scrolling flag in step with the list's scroll state. A touch
 * scroll or a fling sets the flag, and coming to rest clears it and rebinds the rows.
 */
package com.nd.quick.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 视频列表滚动事件监听
 * 
 * 
 */
final class VideoScrollListener implements OnScrollListener {

	final VideoBrowserView owner;

	VideoScrollListener(VideoBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// SCROLL_STATE_FLING : 介于触摸状态和空闲状态之间
		case OnScrollListener.SCROLL_STATE_FLING:
			// The flag is static, so it is shared by every VideoBrowserView.
			VideoBrowserView.scrolling = true;
			break;
		// SCROLL_STATE_TOUCH_SCROLL : touch---触摸状态
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			VideoBrowserView.scrolling = true;
			break;
		// SCROLL_STATE_IDLE : scrolling stopped---空闲状态
		case OnScrollListener.SCROLL_STATE_IDLE:
			VideoBrowserView.scrolling = false;
		    // The rows are rebound after the flag is cleared, so their getView calls see scrolling
		    // as false.
		    owner.videoAdapter.notifyDataSetChanged();
			break;
		}
	}
}
