/*
 * Send/resend button handler that starts a connection to one row's device. It makes the session
 * the active one, resets and re-prepares the device's queue, and registers the adapter's network
 * and user listeners. It then starts a ConnectionWatcher thread and asks ShareWrapper to connect.
 */
package com.nd.quick.sender;

import android.util.Log;
import android.view.View;

import com.lenovo.network.base.Device;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.SendState;
import com.nd.quick.peer.PeerSession;

final class RestartClickListener implements View.OnClickListener
{
    final SenderAdapter adapter;
    private final PeerSession sendInfo;
    RestartClickListener(SenderAdapter adapter, PeerSession sendInfo){
        this.adapter = adapter;
        this.sendInfo = sendInfo;
    }
    
    public final void onClick(View view)
    {
        // Nothing happens while the ShareWrapper singleton does not exist.
        if (ShareWrapper.getInstance()!=null)
        {
            this.sendInfo.getStatus();
            this.adapter.transferManager.setSendInfo(sendInfo);
            this.adapter.transferManager.sendServiceRestartTo32();
            Device device = this.sendInfo.getDevice();
            this.adapter.taskManager.resetDevice(device);
            this.adapter.taskManager.prepareDevice(device);
            this.sendInfo.setStatus(SendState.READY);
            
            ShareWrapper.getInstance().addNetworkStatusListener(adapter.networkListener);
            ShareWrapper.getInstance().addUserListener(adapter.userListener);
            // The watcher is created once per adapter, but a new Thread is started on it with
            // every click.
            if(adapter.connectThread == null){
                adapter.connectThread = new ConnectionWatcher(adapter);
            }
            
            this.adapter.transferManager.sendServiceRestartTo33();
            this.adapter.taskManager.setActive(false);
            this.adapter.connected = true;
            new Thread(this.adapter.connectThread).start();
            String ip = device.getId();
            // The device id is what is passed to connect.
            ShareWrapper.getInstance().connect(ip);
            Log.i("SenderAdapter", "connect :: ssid-->" + ip + ", name-->" + device.getNickname());
            this.sendInfo.setStatus(SendState.CONNECTING);
            adapter.currentSendInfo = this.sendInfo;
            // A fresh timeout task replaces the old reference on each click; the send listener's
            // onProgress removes it, so it fires only if no progress arrives within 25 seconds.
            adapter.timeoutTask = new SendFailedTask(adapter, sendInfo);
            if(adapter.resendTask == null){
                adapter.resendTask = new RestartTask(adapter);
            }
            adapter.handler.postDelayed(adapter.timeoutTask, 25000L);
            Log.i("SenderAdapter", "CODE :: INSERT :: 1");
            adapter.updateProgress(this.sendInfo);
        }
    }
}
