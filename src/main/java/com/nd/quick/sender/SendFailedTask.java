/*
 * Failure step for one peer session: stops the timeout, marks the session RESTART, drops the share
 * connection and clears the send info, then updates that session's progress.
 */
package com.nd.quick.sender;

import android.util.Log;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.SendState;
import com.nd.quick.peer.PeerSession;

/**
 * 失败
 */
final class SendFailedTask implements Runnable {

    final SenderAdapter owner;
    PeerSession session;

    public SendFailedTask(SenderAdapter owner, PeerSession session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void run() {
        // Without a ShareWrapper instance nothing happens, not even the timeout removal.
        if (ShareWrapper.getInstance() != null) {
            Log.i("SenderAdapter", "SendFailed :: isConnected-->" + ShareWrapper.getInstance().isConnected());
            this.owner.handler.removeCallbacks(this.owner.timeoutTask);
            this.session.setStatus(SendState.RESTART);
            this.owner.transferManager.refresh();
            if (ShareWrapper.getInstance().isConnected()) {
                ShareWrapper.getInstance().disconnect();
            }
            // Clearing connected also ends ConnectionWatcher's polling loop.
            this.owner.connected = false;
            this.owner.transferManager.clearSendInfo();
            this.owner.updateProgress(this.session);
        }
    }
}
