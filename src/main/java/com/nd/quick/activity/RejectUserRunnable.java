/*
 * Runnable that, when run, answers the ShareWrapper singleton for the stored user id with false,
 * declining that user; it is the counterpart of AcceptUserRunnable.
 */
package com.nd.quick.activity;

import com.lenovo.sharesdk.ShareWrapper;

final class RejectUserRunnable implements Runnable {
    private final String userId;
    final ReceiveConfirmReceiver owner;

    @Override
    public final void run() {
        ShareWrapper.getInstance().acceptUser(userId, false);
    }

    RejectUserRunnable(ReceiveConfirmReceiver receiveconfirmreceiver,
            String userId) {
        owner = receiveconfirmreceiver;
        this.userId = userId;
    }
}
