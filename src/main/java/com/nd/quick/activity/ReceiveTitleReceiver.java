/*
 * Broadcast receiver that resets the receive screen's header on any broadcast, without reading the
 * intent. The sender-name text goes back to the standard content title, and the notice text goes
 * back to the loading message.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.anyshare.R;

final class ReceiveTitleReceiver extends BroadcastReceiver {
    final ReceiveActivity activity;

    ReceiveTitleReceiver(ReceiveActivity receiveactivity) {
        super();
        activity = receiveactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        activity.mTextSenderName.setText(activity.getResources().getString(
                R.string.receive_content_title_text));
        activity.mTextNotify.setText(activity.getResources().getString(
                R.string.receive_loading_text));
    }
}
