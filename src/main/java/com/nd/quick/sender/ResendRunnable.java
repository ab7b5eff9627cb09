/*
 * Broadcasts a plain service restart when run; the send listener posts it 500 ms after every file
 * has finished.
 */
package com.nd.quick.sender;

final class ResendRunnable implements Runnable
{
    final SenderAdapter adapter;
    ResendRunnable(SenderAdapter adapter){
        this.adapter = adapter;
    }

    public final void run()
    {
        this.adapter.transferManager.sendServiceRestartBroadcast();
    }
}
