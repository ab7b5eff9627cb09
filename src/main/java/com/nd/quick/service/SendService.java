/*
 * Runs the sending side of a transfer. Creating it starts the ShareWrapper client with a network
 * listener and registers for a restart broadcast; destroying it stops the client and clears the
 * cached send data. Scan results update the data model's device list and count only while nothing
 * is being sent, and they also drive a counter that releases a connection lock set by the
 * broadcast receiver. The same broadcast adds or removes a user listener that marks the current
 * transfer offline, and any other value restarts the client.
 */
package com.nd.quick.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.network.base.AbstractClientListener;
import com.lenovo.network.base.Device;
import com.lenovo.network.base.INetworkStatusListener;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.common.Constants;
import com.nd.quick.common.DataModel;
import com.nd.quick.common.LauncherApplication;

import java.util.List;

public class SendService extends Service {

    public static final String TAG = "SendService";
    public static final int DEFAULT_UNLOCK_TRY_LIMIT = 2;

    /**
     * Counts scan results since the connection was locked. Starting at the limit means the first
     * scan after creation unlocks at once. Example: the remove broadcast sets it to 0, the next
     * scans raise it to 1 and 2, and the third scan calls setConnectionLocked(false).
     */
    int mUnlockCounter = DEFAULT_UNLOCK_TRY_LIMIT;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind clears the cached send state; no binder is returned.
        cleanDataCache();
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        cleanDataCache();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupShareWrapper();
        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_Service_Restart"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyShareWrapper();
        cleanDataCache();
        unregisterReceiver(mBroadcastReceiver);
    }

    void setupShareWrapper() {
        if (ShareWrapper.getInstance() != null) {
            ShareWrapper.getInstance().addNetworkStatusListener(mNetworkStatusListener);
            ShareWrapper.getInstance().startClient(true);
        }
    }

    /**
     * Also removes the user listener, which setupShareWrapper never adds, so after a restart
     * offline tracking stays off until an add broadcast arrives.
     */
    void destroyShareWrapper() {
        if (ShareWrapper.getInstance() != null) {
            ShareWrapper.getInstance().removeNetworkStatusListener(mNetworkStatusListener);
            ShareWrapper.getInstance().removeUserListener(mUserListener);
            ShareWrapper.getInstance().stopClient();
        }
    }

    /**
     * Called on bind, rebind and destroy, so each session starts with no devices, users, tasks or
     * sending entity left over.
     */
    private void cleanDataCache(){
        LauncherApplication app = LauncherApplication.getInstance();
        DataModel model = app.getDataModel();
        app.releaseSendingEntity();
        model.setConnectedDevicesNumber(0);
        model.cleanConnectedUsers();
        model.cleanTaskPool();
        model.cleanSendTasks();
        model.cleanAllSendInfoEntity();
    }

    //check receiver's conditions
    INetworkStatusListener mNetworkStatusListener = new AbstractClientListener() {

        @Override
        public void onScanResult(List<Device> receivers) {
            LauncherApplication app = LauncherApplication.getInstance();
            if(mUnlockCounter < DEFAULT_UNLOCK_TRY_LIMIT) {
                mUnlockCounter++;
            }else{
               app.getDataModel().setConnectionLocked(false);
            }
            int number = receivers.size();
           Log.i(TAG,"INetworkStatusListener :: onScanResult-->" + number + ", " + app.getSendingEntity());
            // While a sending entity exists, scan results are logged but do not replace the device
            // list or refresh the UI.
            if (app.getSendingEntity() == null) {
                app.getDataModel().setConnectedDevicesNumber(number);
                app.getDataModel().addSendingDevices(receivers);
                app.sendBroadcastForUIUpdated();
            }
        }

        @Override
        public void onScanFailed() {
        }

        @Override
        public void onClientStatusChanged(boolean enable) {
            Log.i(TAG,"INetworkStatusListener :: onClientStatusChanged-->" + enable);
        }

        @Override
        public void onServerStatusChanged(boolean enable) {
            Log.i(TAG,"INetworkStatusListener :: onServerStatusChanged-->" + enable);
        }
    };

    IUserListener mUserListener = new IUserListener() {
        @Override
        public void onLocalUserChanged(UserEventType userEvent, UserInfo user) {
            if (userEvent == UserEventType.ONLINE) {
               Log.i(TAG,"UserListener :: onLocalUserChanged :: ONLINE");
            } else if (userEvent == UserEventType.OFFLINE) {
               Log.i(TAG,"UserListener :: onLocalUserChanged :: OFFLINE");
                // The local or the remote user going offline sets the same offline flag; coming
                // online only logs.
                LauncherApplication.getInstance().getDataModel().setCurrentOffline(true);
            }

        }

        @Override
        public void onRemoteUserChanged(UserEventType userEvent, UserInfo user) {
            if (userEvent == UserEventType.ONLINE) {
               Log.i(TAG,"UserListener :: onRemoteUserChanged :: ONLINE");

            } else if (userEvent == UserEventType.OFFLINE) {
                Log.i(TAG,"UserListener :: onRemoteUserChanged :: OFFLINE");
                LauncherApplication.getInstance().getDataModel().setCurrentOffline(true);
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and, like any other unknown value, falls through to the
            // full restart.
            int action = intent.getIntExtra("Bcast_Value_Send_Service", -1);
            // The network-listener-remove value stops scan updates, locks the connection and restarts the unlock count.
            if(action == Constants.BROADCAST_VALUE_SEND_SERVICE_NETWORK_LISTENER_REMOVE) {

                ShareWrapper.getInstance().removeNetworkStatusListener(mNetworkStatusListener);
                LauncherApplication.getInstance().getDataModel().setConnectionLocked(true);
                mUnlockCounter = 0;
               Log.i(TAG,"BroadcastReceiver :: remove NetworkStatusListener");
            } else if(action == Constants.BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_ADD) {
                // The user listener is added only by this broadcast, so offline tracking runs only
                // between an add broadcast and a remove broadcast or restart.
                ShareWrapper.getInstance().addUserListener(mUserListener);
                Log.i(TAG,"BroadcastReceiver :: add UserListener");
            } else if(action == Constants.BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_REMOVE) {
                if (ShareWrapper.getInstance() != null) {
                   ShareWrapper.getInstance().removeUserListener(mUserListener);
                }
                Log.i(TAG,"BroadcastReceiver :: remove UserListener");
            }else{
                // Removes both listeners and stops the client, then restarts it with only the
                // network listener, which also undoes an earlier network-listener removal.
                destroyShareWrapper();
                setupShareWrapper();
            }
        }
    };
}
