/*
 * Acts on control broadcasts for SendService, choosing the action from the int extra
 * Bcast_Value_Send_Service. Three known values detach the network listener or attach or detach the
 * user listener, using the listener objects held as fields on the service.
 */
package com.nd.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.common.Constants;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.model.TransferManager;

final class SendRestartReceiver extends BroadcastReceiver {

    private static final String TAG = "SendService";

    final SendService service;

    SendRestartReceiver(SendService parent) {
        this.service = parent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which falls to the final rebuild branch unless a constant
        // equals -1.
        int value = intent.getIntExtra("Bcast_Value_Send_Service", -1);
        // Stops taking scan results, locks the connection and restarts the scan count.
        if (value == Constants.BROADCAST_VALUE_SEND_SERVICE_NETWORK_LISTENER_REMOVE) {
            ShareWrapper.getInstance().removeNetworkStatusListener(service.mNetworkStatusListener);

            LauncherApplication.getInstance().getDataModel().setConnectionLocked(true);

            // With the counter back at 0, SendNetworkListener keeps the connection locked until
            // the counter climbs to its limit again.
            service.mUnlockCounter = 0;

            Log.i(TAG, "BroadcastReceiver :: remove NetworkStatusListener");
        } else if (value == Constants.BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_ADD) {
            // Added here and removed by the next branch or by destroyShareWrapper.
            ShareWrapper.getInstance().addUserListener(service.mUserListener);

            Log.i(TAG, "BroadcastReceiver :: add UserListener");
        } else if (value == Constants.BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_REMOVE) {
            if (ShareWrapper.getInstance() != null) {
                ShareWrapper.getInstance().removeUserListener(service.mUserListener);
            }

            Log.i(TAG, "BroadcastReceiver :: remove UserListener");
        } else {
            // Any other value rebuilds the wrapper. Destroy runs first, so setup starts after
            // destroyShareWrapper has removed the user listener.
            service.destroyShareWrapper();
            service.setupShareWrapper();
        }
    }
}
