package com.nd.quick.service;

import android.util.Log;

import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.model.TransferManager;
import com.nd.quick.util.AppPrefs;

final class ReceiveUserListener implements IUserListener {

	private static final String TAG = "ReceiveService";

	final ReceiveService service;

	ReceiveUserListener(ReceiveService parent) {
		this.service = parent;
	}

	@Override
	public final void onLocalUserChanged(UserEventType what, UserInfo user) {
		if (what == UserEventType.ONLINE) {
			Log.i(TAG, "UserListener :: onLocalUserChanged :: online-->" + user.name);
		} else if (what == UserEventType.OFFLINE) {
			Log.i(TAG, "UserListener :: onLocalUserChanged :: offline-->" + user.name);
		}
	}

	@Override
	public final void onRemoteUserChanged(UserEventType what, UserInfo user) {

		final TransferManager tm = TransferManager.getInstance();
		AppPrefs settings = tm.getSettings();

		// Only pending users coming online are handled. The user is added before hasUser is
		// checked, so a refused user stays in the list.
		if (what == UserEventType.ONLINE && user.pending) {

			Log.i(TAG, "UserListener :: onRemoteUserChanged :: online-->" + user.name);
			// isReceive true means ask through a dialog; false accepts automatically.
			final boolean askFirst = settings.isReceive();

			tm.getTaskManager().addUser(user);

			final boolean ok = tm.getTaskManager().hasUser(user);
			// Nothing is sent when hasUser refuses or no ShareWrapper instance exists.
			if (ok && ShareWrapper.getInstance() != null) {
				if (askFirst) {
					/* 非自动接收模式 */
					tm.sendShowDialogBroadcast(user.id, user.name);
				} else {
					/* 自动接收模式 */
					ShareWrapper.getInstance().acceptUser(user.id, true);

					tm.getTaskManager().setText(user.name);
				}
			}
		} else if (what == UserEventType.OFFLINE) {
			Log.i(TAG, "UserListener :: onRemoteUserChanged :: offline-->" + user.name);
		}
	}
}
