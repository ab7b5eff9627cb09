/*
 * Shows the result of the background video load when it arrives on this handler's looper. Message
 * 2 hides the loading view, then shows either the empty view or the filled list together with its
 * bottom layout.
 */
package com.nd.quick.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 视频加载事件处理
 * 
 * 
 */
final class VideoLoadHandler extends Handler {

	final VideoBrowserView owner;

	VideoLoadHandler(VideoBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// Any other message code is ignored.
		case 2:
			owner.loadingView.setVisibility(View.GONE);

			if (owner.videos.size() == 0) {
				owner.emptyView.setVisibility(View.VISIBLE);
			} else {
				owner.emptyView.setVisibility(View.GONE);

				owner.videoAdapter.setItems(owner.videos);
				owner.parentLayout.setVisibility(View.VISIBLE);
				owner.bottomLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
