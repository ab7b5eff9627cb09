/*
 * Hosts a hotspot through ShareWrapper with sound off and runs a local web server on top of it.
 * When the host reports it is up, the listener picks an address, tries to start the server, and
 * then broadcasts whether it started and on which address. When the host goes down the server is
 * stopped, and onDestroy also stops it before hosting ends.
 */
package com.nd.quick.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.network.base.AbstractServerListener;
import com.lenovo.network.base.Device;
import com.lenovo.network.base.INetworkStatusListener;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.service.webserver.Server;
import com.nd.quick.utils.WifiApUtil;

import java.util.List;

public class SharePandaHomeService extends Service {

    public static final String TAG = "ReceiveService";
    /**
     * Created on the first non-empty address and kept for the life of the service, so later starts
     * reuse the first address and port.
     */
    private Server server;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupShareWrapper();
    }

    @Override
    public void onDestroy() {
        if (server != null && server.isRunning()) {
            server.stopServer();
        }
        destroyShareWrapper();
        super.onDestroy();
    }

    private void setupShareWrapper() {
        try {
            if (ShareWrapper.getInstance() != null) {
                ShareWrapper.getInstance().addNetworkStatusListener(mApHostListener);
                ShareWrapper.getInstance().startHost(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyShareWrapper() {
        if (ShareWrapper.getInstance() != null) {
            ShareWrapper.getInstance().stopHost();
            ShareWrapper.getInstance().removeNetworkStatusListener(mApHostListener);
        }
    }

    private INetworkStatusListener mApHostListener = new AbstractServerListener() {

        @Override
        public void onScanResult(List<Device> receivers) {
            int number = receivers.size();
            Log.i(TAG, "NetworkStatusListener :: onScanResult-->" + number);
        }

        @Override
        public void onServerStatusChanged(boolean enable) {
            Log.i(TAG, "NetworkStatusListener :: onServerStatusChanged-->" + enable);
            try {
                boolean started = false;
                String ip = "";

                // Up to five attempts, with 1100 ms between them. Attempts 1 to 4 are each
                // followed by a sleep, so a full failure waits about 4.4 s in total, and the
                // address is read again on every attempt.
                if (enable) {
                    int count = 0;
                    while (true) {
                        // The system property webserver.ip, when set, replaces the hotspot address.
                        ip = System.getProperty("webserver.ip", WifiApUtil.getWifiApIpAddress());
                        if (ip == null || ip.length() == 0) {
                            ip = Server.DEFAULT_IP;//默认热点地址
                        }
                        started = startServer(ip, Server.DEFAULT_PORT);
                        count++;
                        if (started) {
                            break;
                        } else if(count == 5) {//give up after 5 attempts
                            break;
                        }
                        Thread.sleep(1100);
                    }
                } else {
                    // On disable, started stays false and ip stays empty in the broadcast below.
                    if (server != null && server.isRunning()) {
                        server.stopServer();
                    }
                }
                LauncherApplication.getInstance().sendBroadcastForShareServiceStateChanged(started, "server_ip", ip);
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, is reported as a failed start
                // that carries the exception message.
                LauncherApplication.getInstance().sendBroadcastForShareServiceStateChanged(false, "Extra_Exception", e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onClientStatusChanged(boolean enable) {
            Log.i(TAG, "NetworkStatusListener :: onClientStatusChanged-->" + enable);
        }

        // Reports success whenever no exception is thrown. A server that is already running counts
        // as success without a restart, and an empty address fails without creating anything.
        private boolean startServer(String address, int port) {
            boolean isSuccess = false;
            Log.i(TAG, "@@@ 使用 ip: " + address + "　创建服务器");
            try {
                if (address != null && address.length() != 0) {
                    if (server == null) {
                        server = new Server(address, port);
                    }
                    if (!server.isRunning()) {
                        server.start();
                    }
                    isSuccess = true;
                    Log.i(TAG, "@@@ 创建成功! ");
                } else {
                    Log.w(TAG, "@@@ 创建失败! ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "@@@ 创建失败! ");
            }
            return isSuccess;
        }
    };
}
