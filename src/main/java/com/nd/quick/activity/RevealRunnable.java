package com.nd.quick.activity;

import android.view.View;

/**
 * Runs when the scan animation ends. It shows the views kept invisible since onCreate and hides
 * the animation frame.
 */
final class RevealRunnable implements Runnable {
	
    final SendActivity sendActivity;
    
    RevealRunnable(SendActivity sendActivity) {
		super();
		this.sendActivity = sendActivity;
	}

	@Override
    public final void run() {
    	sendActivity.userListView.setVisibility(View.VISIBLE);
    	sendActivity.counterText.setVisibility(View.VISIBLE);
    	sendActivity.smallScanningImage.setVisibility(View.VISIBLE);
    	sendActivity.animFrame.setVisibility(View.INVISIBLE);
    }
	
}
