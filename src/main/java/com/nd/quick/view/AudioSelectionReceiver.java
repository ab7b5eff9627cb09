/*
 * Updates the audio bottom bar's selected count when the selection count broadcast arrives.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AudioSelectionReceiver extends BroadcastReceiver {
	final AudioView owner;

	AudioSelectionReceiver(AudioView owner) {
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
		// Broadcasts that arrive before init finishes are ignored, since bottomBar is only set in
		// init.
		if (owner.initialized) {
			owner.bottomBar.updateSelectedCount();
		}
	}
}
