/*
 * Handles client-side network events for SendService. Each scan result either advances the
 * service's mUnlockCounter or unlocks the connection in the data model. While TransferManager
 * holds no send info, it also passes the peer count and list to the task manager and broadcasts an
 * invalidate. The other callbacks only log.
 */
package com.nd.quick.service;

import android.util.Log;

import com.lenovo.network.base.AbstractClientListener;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.model.TransferManager;

import java.util.List;

final class SendNetworkListener extends AbstractClientListener {
	private static final String TAG = "SendService";

	final SendService service;

	SendNetworkListener(SendService parent) {
		this.service = parent;
	}

	@Override
	public final void onClientStatusChanged(boolean started) {
		Log.i(TAG, "INetworkStatusListener :: onClientStatusChanged-->"	+ started);
	}

	@Override
	public final void onScanFailed() {
	}

	@Override
	public final void onScanResult(List scanResults) {
		final TransferManager tm = TransferManager.getInstance();
		// mUnlockCounter starts at 2, so the first scan unlocks the connection. After a restart
		// sets it to 0, the third scan unlocks it.
		if (service.mUnlockCounter < SendService.DEFAULT_UNLOCK_TRY_LIMIT) {
			service.mUnlockCounter++;
		} else {
			/* 扫描结束 */
			LauncherApplication.getInstance().getDataModel().setConnectionLocked(false);
		}

		int size = scanResults.size();
		Log.i(TAG, "INetworkStatusListener :: onScanResult-->" + size + ", "+ tm.getSendInfo());
		
		// Once send info is set, later scans still advance the unlock counter but leave the peer
		// list as it was.
		if (tm.getSendInfo() == null) {
			tm.getTaskManager().setCount(size);
			tm.getTaskManager().updatePeers(scanResults);
			tm.sendInvalidateBroadcast();
		}
	}

	@Override
	public final void onServerStatusChanged(boolean started) {
		Log.i(TAG, "INetworkStatusListener :: onServerStatusChanged-->"	+ started);
	}
}
