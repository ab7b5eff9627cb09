/*
 * Broadcast receiver that makes the SendContentActivity it was built with reset its selected data
 * on every broadcast.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ContentUpdateReceiver extends BroadcastReceiver {
	
    final SendContentActivity contentActivity;

    ContentUpdateReceiver(SendContentActivity contentActivity) {
		super();
		this.contentActivity = contentActivity;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
		// Neither the context nor the intent is read.
		contentActivity.resetSelectedData();
	}
	
}
