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
	public final void onLocalUserChanged(UserEventType what, UserInfo refer) {
		if (what == UserEventType.ONLINE) {
			Log.i(TAG, "UserListener :: onLocalUserChanged :: online-->" + refer.name);
		} else if (what == UserEventType.OFFLINE) {
			Log.i(TAG, "UserListener :: onLocalUserChanged :: offline-->" + refer.name);
		}
	}

	@Override
	public final void onRemoteUserChanged(UserEventType what, UserInfo refer) {

		final TransferManager tm = TransferManager.getInstance();
		AppPrefs settings = tm.getSettings();

		// Only pending users coming online are handled. The user is added before hasUser is
		// checked, so a refused user stays in the list.
		if (what == UserEventType.ONLINE && refer.pending) {

			Log.i(TAG, "UserListener :: onRemoteUserChanged :: online-->" + refer.name);
			// isReceive true means ask through a dialog; false accepts automatically.
			final boolean b = settings.isReceive();

			tm.getTaskManager().addUser(refer);

			final boolean ok = tm.getTaskManager().hasUser(refer);
			// Nothing is sent when hasUser refuses or no ShareWrapper instance exists.
			if (ok && ShareWrapper.getInstance() != null) {
				if (b) {
					/* 非自动接收模式 */
					tm.sendShowDialogBroadcast(refer.id, refer.name);
				} else {
					/* 自动接收模式 */
					ShareWrapper.getInstance().acceptUser(refer.id, true);

					tm.getTaskManager().setText(refer.name);
				}
			}
		} else if (what == UserEventType.OFFLINE) {
			Log.i(TAG, "UserListener :: onRemoteUserChanged :: offline-->" + refer.name);
		}
	}
}
