/*
 * Polls the owner's task manager every 600 ms while the owner reports a connection; on the first
 * offline result it posts the owner's timeoutTask to its handler and stops.
 */
package com.nd.quick.sender;

import android.util.Log;

/**
 * 连接侦测
 */
final class ConnectionWatcher implements Runnable {

    final SenderAdapter owner;

    ConnectionWatcher(SenderAdapter owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this only delegates.
     */
    ConnectionWatcher(SenderAdapter owner, byte b) {
        this(owner);
    }

    @Override
    public final void run() {
        // An interrupt during the sleep ends the watch with a stack trace and no timeout post.
        try {
            // 连接断开后终止检测
            while (this.owner.connected) {
                boolean offline = this.owner.taskManager.checkOffline();
                if (offline) {
                    // A zero delay still queues timeoutTask behind messages already waiting on the
                    // handler.
                    this.owner.handler.postDelayed(this.owner.timeoutTask, 0L);
                    return;
                }
                Log.i("SenderAdapter", "CheckForSelfOffline :: offline-->" + offline);
                Thread.sleep(600L);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
