/*
 * Broadcast receiver that calls the send content activity's onBack on every broadcast it gets,
 * ignoring the intent's action and extras.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SendContentReceiver extends BroadcastReceiver {
    final SendContentActivity activity;

    SendContentReceiver(SendContentActivity sendcontentactivity) {
        super();
        activity = sendcontentactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.onBack();
    }
}
