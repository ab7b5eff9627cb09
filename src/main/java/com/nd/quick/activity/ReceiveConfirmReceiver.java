/*
 * Broadcast receiver that asks the user whether to accept an incoming sender. It reads the
 * sender's id and name from the intent extras and builds the prompt as a fixed prefix, then the
 * name, then a fixed suffix. It then shows a confirm dialog whose two actions are an
 * AcceptUserRunnable and a RejectUserRunnable for that same id. Those answer the share layer with
 * true or false, and a missing name extra appears as the text null.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.anyshare.R;
import com.nd.quick.dialog.DialogHelper;

final class ReceiveConfirmReceiver extends BroadcastReceiver {
    final ReceiveActivity activity;

    ReceiveConfirmReceiver(ReceiveActivity receiveactivity) {
        super();
        activity = receiveactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String userId = intent.getStringExtra("Bcast_Value_Uid");
        String userName = intent.getStringExtra("Bcast_Value_Name");
        AcceptUserRunnable acceptuserrunnable;
        RejectUserRunnable rejectuserrunnable;
        String message = (new StringBuilder(String.valueOf(activity.getResources()
                .getString(R.string.commonreceive_confirm_accpet_before)))).append(userName).append(
                activity.getResources().getString(R.string.commonreceive_confirm_accpet_after)).toString();
        acceptuserrunnable = new AcceptUserRunnable(this, userId);
        rejectuserrunnable = new RejectUserRunnable(this, userId);
        DialogHelper.showConfirmDialog(activity, message, acceptuserrunnable,
                rejectuserrunnable);
    }
}
