/*
 * Watches remote users appearing and leaving while the adapter has a current session. The first
 * event after a restart click, while the adapter's connected flag is set, sends the service
 * restart broadcast carrying 34 and clears the flag. An ONLINE event from the session device's IP
 * queues a SendItemsTask with that device's send list after 200 ms. An OFFLINE one marks the
 * session OFFLINE and clears the active session.
 */
package com.nd.quick.sender;

import android.util.Log;

import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.network.base.Device;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.SendState;

import java.util.List;

final class SenderUserListener implements IUserListener
{
    final SenderAdapter adapter;
    SenderUserListener(SenderAdapter adapter){
        this.adapter = adapter;
    }
    
    /**
     * Changes to the local user are ignored.
     */
    public final void onLocalUserChanged(IUserListener.UserEventType userEventType, UserInfo localUser)
    {
    }

    /**
     * Handles remote-user events while a session exists, and unregisters itself after the first
     * one whose IP is the session device's IP.
     */
    public final void onRemoteUserChanged(IUserListener.UserEventType userEventType, UserInfo userInfo)
    {
        if (this.adapter.currentSendInfo != null)
        {
            Log.i("SenderAdapter", "IUserListener :: onRemoteUserChanged !!!");
            // The flag makes this block run once per connection attempt, even if several users
            // change.
            if (this.adapter.connected)
            {
                this.adapter.transferManager.sendServiceRestartTo34();
                this.adapter.taskManager.setActive(false);
                this.adapter.connected = false;
            }
            Device device = this.adapter.currentSendInfo.getDevice();
            String ip = device.getIp();
            if (userEventType == IUserListener.UserEventType.ONLINE){
                Log.i("SenderAdapter", "IUserListener :: onRemoteUserChanged :: online-->" + userInfo.name + ", ipMatch-->" + userInfo.ip.equals(ip) + ", userPending-->" + userInfo.pending);
                if (userInfo.ip.equals(ip))
                {
                    Log.i("SenderAdapter", "IUserListener :: onRemoteUserChanged :: online :: sending !!!");
                    List sendingList = this.adapter.taskManager.getSendList(device);
                    this.adapter.handler.postDelayed(new SendItemsTask(this.adapter, sendingList), 200L);
                }
            }else if (userEventType == IUserListener.UserEventType.OFFLINE){
                Log.i("SenderAdapter", "IUserListener :: onRemoteUserChanged :: offline-->" + userInfo.name);
                if (userInfo.ip.equals(ip))
                {
                    // The row is not refreshed here; the new status shows on the next redraw.
                    this.adapter.currentSendInfo.setStatus(SendState.OFFLINE);
                    this.adapter.transferManager.clearSendInfo();
                }
            }
            // Either event type counts here, so an OFFLINE from the device ends listening just as
            // an ONLINE does.
            if (userInfo.ip.equals(ip)) {
                ShareWrapper.getInstance().removeUserListener(this.adapter.userListener);
            }
        }
    }
}
