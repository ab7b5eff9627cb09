/*
 * Applies the audio load result on the handler's thread. Message 3 hides the loading view and
 * shows either the empty view or the filled list with its bottom bar.
 */
package com.nd.quick.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 音频处理句柄
 * 
 * 
 */
final class AudioHandler extends Handler {

	final AudioView owner;

	AudioHandler(AudioView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 3: // 音频列表数据加载完毕
			owner.loadingView.setVisibility(View.GONE);
			if (owner.audioItems.size() == 0) {
				owner.emptyView.setVisibility(View.VISIBLE);
			} else {
				owner.emptyView.setVisibility(View.GONE);
				owner.adapter.setItems(owner.audioItems);
				owner.contentLayout.setVisibility(View.VISIBLE);
				owner.bottomLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Any other message code is ignored.
		default:
			break;
		}
	}
}
