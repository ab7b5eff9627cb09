/*
 * Relays network server events for ReceiveService. Client status and scan-result callbacks are
 * only logged. A server start makes TransferManager send the receive-ready broadcast, and a server
 * stop does nothing beyond the log line.
 */
package com.nd.quick.service;

import android.util.Log;

import com.lenovo.network.base.AbstractServerListener;
import com.nd.quick.model.TransferManager;

import java.util.List;

final class ReceiveNetworkListener extends AbstractServerListener {

	private static final String TAG = "ReceiveService";

	final ReceiveService service;

	ReceiveNetworkListener(ReceiveService parent) {
		this.service = parent;
	}

	@Override
	public final void onClientStatusChanged(boolean available) {
		Log.i(TAG, "NetworkStatusListener :: onClientStatusChanged-->" + available);
	}

	@Override
	public final void onScanResult(List scanResults) {
		// scanResults must not be null, since its size is read for the log line.
		Log.i(TAG, "NetworkStatusListener :: onScanResult-->" + scanResults.size());
	}

	@Override
	public final void onServerStatusChanged(boolean started) {
		Log.i(TAG, "NetworkStatusListener :: onServerStatusChanged-->" + started);
		if (started) {
			TransferManager.getInstance().sendReceiveReadyBroadcast();
		}
	}
}
