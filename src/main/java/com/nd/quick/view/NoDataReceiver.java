/*
 * When the send-tab no-data broadcast arrives, makes the owning tab's empty view visible;
 * HistoryTabView registers it in initialize and unregisters it in release.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class NoDataReceiver extends BroadcastReceiver {
    final HistoryTabView owner;

	NoDataReceiver(HistoryTabView view) {
		owner = view;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.emptyView.setVisibility(View.VISIBLE);
	}	
}
