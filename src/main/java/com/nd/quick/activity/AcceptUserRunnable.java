/*
 * Runnable that, when run, tells the ShareWrapper singleton to accept the user with the stored id
 * by passing true as the accept flag.
 */
package com.nd.quick.activity;

import com.lenovo.sharesdk.ShareWrapper;

final class AcceptUserRunnable implements Runnable {
    private final String userId;
    final ReceiveConfirmReceiver owner;

    @Override
    public final void run() {
        ShareWrapper.getInstance().acceptUser(userId, true);
    }

    AcceptUserRunnable(ReceiveConfirmReceiver receiveconfirmreceiver,
            String userId) {
        owner = receiveconfirmreceiver;
        this.userId = userId;
    }
}
