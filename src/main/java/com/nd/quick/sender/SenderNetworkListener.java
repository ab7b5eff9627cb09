/*
 * Reacts to the ShareWrapper client connection result for the adapter's current session. Success
 * marks it CONNECTED; failure schedules the adapter's resend task in 500 ms unless the session
 * already completed.
 */
package com.nd.quick.sender;

import android.util.Log;

import com.lenovo.network.base.AbstractServerListener;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.SendState;

import java.util.List;

final class SenderNetworkListener extends AbstractServerListener
{
    final SenderAdapter adapter;
    
    SenderNetworkListener(SenderAdapter adapter){
        this.adapter = adapter;
    }
    
    public final void onClientStatusChanged(boolean succeeded)
    {
        Log.i("SenderAdapter", "NetworkStatusListener :: onClientStatusChanged :: mSendInfoEntity-->" + this.adapter.currentSendInfo + ", succeeded-->" + succeeded);
        // While no session is current, nothing happens and the listener stays registered.
        if (this.adapter.currentSendInfo != null)
        {
            if (succeeded)
                this.adapter.currentSendInfo.setStatus(SendState.CONNECTED);
            else if (this.adapter.currentSendInfo.getStatus() != SendState.COMPLETED)
                this.adapter.handler.postDelayed(this.adapter.resendTask, 500L);
            this.adapter.updateProgress(this.adapter.currentSendInfo);
            // Removes itself after the first result, so each restart click handles one connection
            // outcome; the click registers it again.
            ShareWrapper.getInstance().removeNetworkStatusListener(this.adapter.networkListener);
        }
    }

    public final void onScanResult(List devices)
    {
        // Only logs; a null list counts as 0 devices.
        Log.i("SenderAdapter", "NetworkStatusListener :: onScanResult :: found-->" + (devices == null ? 0 : devices.size()));
    }

    public final void onServerStatusChanged(boolean connected)
    {
        Log.i("SenderAdapter", "NetworkStatusListener :: onServerStatusChanged-->" + connected);
    }
}
