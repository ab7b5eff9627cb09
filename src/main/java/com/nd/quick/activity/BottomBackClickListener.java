package com.nd.quick.activity;

import android.view.View;

/**
 * Second footer button of SendActivity. ON_BOTTOM_BACK clears the SendContent selection on a
 * confirmed exit.
 */
final class BottomBackClickListener implements View.OnClickListener {
	
    final SendActivity sendActivity;
    
    BottomBackClickListener(SendActivity sendActivity) {
        this.sendActivity = sendActivity;
    }

    @Override
    public final void onClick(View view) {
    	sendActivity.mComfirmType = SendActivity.DialogComfirmType.ON_BOTTOM_BACK;
    	sendActivity.performExit();
    }
    
}
