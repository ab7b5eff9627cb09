/*
 * Starts sending a list of items through ShareWrapper for the owner's current send, registering
 * the owner's send listener before the send begins.
 */
package com.nd.quick.sender;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.SendState;

import java.util.List;

/**
 * 发送文件
 */
final class SendItemsTask implements Runnable {

    final SenderAdapter owner;
    List items;

    public SendItemsTask(SenderAdapter owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        // Without current send info the items are not sent, since the failure path below needs it
        // to set RESTART.
        if (this.owner.currentSendInfo == null) {
            return;
        }
        if (ShareWrapper.getInstance() != null) {
            try {
                ShareWrapper.getInstance().addSendListener(this.owner.sendListener);
                ShareWrapper.getInstance().sendItems(this.items, null);
            } catch (Exception ex) {
                // Any exception from registering or sending becomes a RESTART status and a list
                // refresh instead of propagating.
                this.owner.currentSendInfo.setStatus(SendState.RESTART);
                this.owner.transferManager.refresh();
            }
        }
    }
}
