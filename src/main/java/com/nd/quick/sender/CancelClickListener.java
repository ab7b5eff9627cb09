/*
 * Cancel-button handler for one sender row. Only an EXECUTING session is cancelled: its device's
 * transfers are cancelled, any live ShareWrapper connection is dropped, the session is marked
 * CANCEL and the list is asked to redraw.
 */
package com.nd.quick.sender;

import android.view.View;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.SendState;
import com.nd.quick.peer.PeerSession;

final class CancelClickListener implements View.OnClickListener
{
    final SenderAdapter adapter;
    private final PeerSession sendInfo;
    CancelClickListener(SenderAdapter adapter, PeerSession sendInfo){
        this.adapter = adapter;
        this.sendInfo = sendInfo;
    }
    
    public final void onClick(View view)
    {
        if (this.sendInfo.getStatus() == SendState.EXECUTING)
        {
            this.adapter.taskManager.cancelDevice(this.sendInfo.getDevice());
            if(ShareWrapper.getInstance()!=null){
                if(ShareWrapper.getInstance().isConnected())
                    ShareWrapper.getInstance().disconnect();
            }
            // The status changes before the refresh, so updateProgress skips the percentage and
            // only broadcasts an invalidate.
            this.sendInfo.setStatus(SendState.CANCEL);
            this.adapter.updateProgress(this.sendInfo);
        }
    }
}
