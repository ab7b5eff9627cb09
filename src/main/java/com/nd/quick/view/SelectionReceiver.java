package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelectionReceiver extends BroadcastReceiver {
	final AppsView owner;

	SelectionReceiver(AppsView owner) {
		this.owner = owner;
	}

	/**
	 * On receive.
	 * 
	 * @param context
	 *            the context
	 * @param intent
	 *            the intent
	 * 
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The bottom bar exists only after init, so broadcasts received earlier are ignored.
		if (owner.initialized) {
			owner.bottomBar.setSelectedCount();
		}
	}
}
