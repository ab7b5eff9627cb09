/*
 * Broadcast receiver that finishes the AnyshareMainActivity it was built with whenever any
 * broadcast reaches it, whatever the intent holds.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainFinishReceiver extends BroadcastReceiver {
	
    final AnyshareMainActivity mainActivity;

    MainFinishReceiver(AnyshareMainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
		mainActivity.finish();
	}
	
}
