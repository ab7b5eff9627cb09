/*
 * Retry step for a failed send: cancels the pending timeout, marks the current send RESTART and
 * refreshes the transfer list.
 */
package com.nd.quick.sender;

import com.nd.quick.model.SendState;

/**
 * 失败 重试
 */
final class RestartTask implements Runnable {

    final SenderAdapter owner;

    RestartTask(SenderAdapter owner) {
        this.owner = owner;
    }

    RestartTask(SenderAdapter owner, byte b) {
        this(owner);
    }

    @Override
    public final void run() {
        // Removed first so the timeout cannot fire against a send that is already being restarted.
        this.owner.handler.removeCallbacks(this.owner.timeoutTask);
        this.owner.currentSendInfo.setStatus(SendState.RESTART);
        this.owner.transferManager.refresh();
    }
}
