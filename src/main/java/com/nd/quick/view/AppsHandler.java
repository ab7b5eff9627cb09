/*
 * Applies apps loading results on the handler's thread. Message 1 shows the first user app list or
 * the empty view, and message 2 reloads the adapter once sizes are computed.
 */
package com.nd.quick.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AppsHandler extends Handler {
	final AppsView owner;

	AppsHandler(AppsView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 : // 首次加载数据
				owner.adapter.setItems(owner.userApps);
				owner.loadingView.setVisibility(View.GONE);
				// With no user apps the grid is hidden and the bottom layout is left as it was.
				if (owner.userApps.size() == 0) {
					owner.appsGrid.setVisibility(View.GONE);
					owner.emptyView.setVisibility(View.VISIBLE);
				} else {
					owner.bottomLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2 : // 刷新适配器里的数据
				owner.adapter.setItems(owner.userApps);
				owner.adapter.notifyDataSetChanged();
				break;
		}
	}
}
