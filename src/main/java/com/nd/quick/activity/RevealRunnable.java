/*
 * Runnable that shows SendActivity's receivers, online counter and small image and hides its
 * animation frame, so it must run on the UI thread.
 */
package com.nd.quick.activity;

import android.view.View;

final class RevealRunnable implements Runnable {
	
    final SendActivity sendActivity;
    
    RevealRunnable(SendActivity sendActivity) {
		super();
		this.sendActivity = sendActivity;
	}

	@Override
    public final void run() {
    	sendActivity.mReceivers.setVisibility(View.VISIBLE);
    	sendActivity.mTextOnlineCounter.setVisibility(View.VISIBLE);
    	sendActivity.mImgSmall.setVisibility(View.VISIBLE);
    	// INVISIBLE rather than GONE keeps the frame's layout space.
    	sendActivity.mAnimFrame.setVisibility(View.INVISIBLE);
    }
	
}
