/*
 * Broadcast receiver that calls updateUI on the SendActivity it was built with for every
 * broadcast; the intent is not read.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SendUpdateReceiver extends BroadcastReceiver {
	
    final SendActivity sendActivity;

    SendUpdateReceiver(SendActivity sendActivity) {
		super();
		this.sendActivity = sendActivity;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
		sendActivity.updateUI();
	}
	
}
