/*
 * Forwards user presence events on the send side to the app-wide data model held by
 * LauncherApplication, treating the local user and remote peers alike.
 */
package com.nd.quick.service;

import android.util.Log;

import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.UserInfo;
import com.nd.quick.common.LauncherApplication;

/**
 * Any offline event, local or remote, sets the data model's current-offline flag. Online events
 * are only logged, and the flag is never cleared here.
 */
final class SendUserListener implements IUserListener {
    private static final String TAG = "SendService";

    final SendService service;

    SendUserListener(SendService parent) {
        this.service = parent;
    }

    /**
     * The user argument is never read, so a null user changes nothing, and neither does any event
     * other than ONLINE or OFFLINE.
     */
    @Override
    public final void onLocalUserChanged(UserEventType what, UserInfo user) {
        if (what == UserEventType.ONLINE) {
            Log.i(TAG, "UserListener :: onLocalUserChanged :: ONLINE");
        } else if (what == UserEventType.OFFLINE) {
            Log.i(TAG, "UserListener :: onLocalUserChanged :: OFFLINE");

            LauncherApplication.getInstance().getDataModel().setCurrentOffline(true);
        }
    }

    /**
     * A remote peer going offline sets the same single flag as the local user, so the flag does
     * not record which peer left.
     */
    @Override
    public final void onRemoteUserChanged(UserEventType what, UserInfo user) {
        if (what == UserEventType.ONLINE) {
            Log.i(TAG, "UserListener :: onRemoteUserChanged :: ONLINE");
        } else if (what == UserEventType.OFFLINE) {
            Log.i(TAG, "UserListener :: onRemoteUserChanged :: OFFLINE");

            LauncherApplication.getInstance().getDataModel().setCurrentOffline(true);
        }
    }
}
