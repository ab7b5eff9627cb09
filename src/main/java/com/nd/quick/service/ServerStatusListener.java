/*
 * Starts or stops the shared HttpServer held in the service's pandaClient field when network
 * callbacks report a change in server status, then reports the result through TransferManager's
 * share-state broadcast. When the status turns on, it reads the WLAN address, falls back to
 * Server.DEFAULT_IP, and retries the start up to five times. When the status turns off, it stops a
 * running server. The server instance is created once and reused on later status changes.
 */
package com.nd.quick.service;

import android.util.Log;

import com.lenovo.network.base.AbstractServerListener;
import com.nd.quick.model.TransferManager;
import com.nd.quick.service.httpserver.HttpServer;
import com.nd.quick.service.webserver.Server;
import com.nd.quick.util.WifiUtil;

import java.util.List;

final class ServerStatusListener extends AbstractServerListener {
	final SharePandaHomeService service;

	ServerStatusListener(SharePandaHomeService service) {
		super();
		this.service = service;
	}

	/**
	 * Creates the HttpServer on first use and starts it only if it is not already running, so a
	 * repeat call with a server in place only logs. Returns false for a null or empty ip, or when
	 * binding or starting throws. Once pandaClient exists, a different ip passed later is ignored.
	 */
	private boolean startServer(String ip) {
		boolean isSuccess = true;
		Log.i("ReceiveService", "@@@ 使用 ip: " + ip + "　创建服务器");
		try {
			if (ip == null || ip.length() == 0) {
				isSuccess = false;
				Log.w("ReceiveService", "@@@ 创建失败! ");
			} else {
				if (this.service.pandaClient == null) {
					this.service.pandaClient = new HttpServer(ip);
				}
				if (!this.service.pandaClient.isRunning()) {
					this.service.pandaClient.start();
				}
				Log.i("ReceiveService", "@@@ 创建成功! ");
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
			Log.w("ReceiveService", "@@@ 创建失败! ");
		}

		return isSuccess;
	}

	/**
	 * 客户端状态发生改变
	 */
	@Override
	public final void onClientStatusChanged(boolean status) {
		Log.i("ReceiveService", "NetworkStatusListener :: onClientStatusChanged-->" + status);
	}

	@Override
	public final void onScanResult(List scanResults) {
		Log.i("ReceiveService", "NetworkStatusListener :: onScanResult-->" + scanResults.size());
	}

	@Override
	public final void onServerStatusChanged(boolean status) {
		Log.i("ReceiveService", "NetworkStatusListener :: onServerStatusChanged-->" + status);
		boolean started = false;
		String ip = "";
		try {
			if (status) {
				// Makes at most five attempts, 1.1 seconds apart. Attempts 0 to 3 sleep after a
				// failure, while attempt 4 breaks without sleeping, so five failures wait about
				// 4.4 seconds in all.
				for (int loop = 0; loop < 5; loop++) {
					ip = WifiUtil.getWlanIpAddress();
					if (ip == null || ip.length() == 0) {
						ip = Server.DEFAULT_IP; // 这是本机的网络 IP 地址
					}
					started = startServer(ip);
					if (started || loop == 4) {
						break;
					}
					Thread.sleep(1100); // 延时一会儿
				}
			} else if (this.service.pandaClient != null && this.service.pandaClient.isRunning()) {
				this.service.pandaClient.stopServer();
			}
			// Sent after both branches. On a stop event, started stays false and ip stays empty,
			// so the broadcast reports a stopped share.
			TransferManager.getInstance().sendShareStateBroadcast(started, "server_ip", ip);
		} catch (Exception e) {
			// Exceptions from the address lookup, the sleep or stopServer land here and are
			// broadcast under a different extra key instead of server_ip.
			TransferManager.getInstance().sendShareStateBroadcast(false, "Extra_Exception", e.getMessage());
			e.printStackTrace();
		}
	}
}
