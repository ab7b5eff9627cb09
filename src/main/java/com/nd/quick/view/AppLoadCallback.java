/*
 * Relays the size calculator's completion to the apps view by posting message 2 after 100 ms,
 * which reloads and redraws the adapter.
 */
package com.nd.quick.view;

import com.nd.quick.util.SizeCallback;

final class AppLoadCallback implements SizeCallback {
	final AppListLoadTask owner;

	AppLoadCallback(AppListLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompleted() {
		owner.owner.handler.sendEmptyMessageDelayed(2, 100);
	}
}
