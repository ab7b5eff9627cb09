package com.nd.quick.activity;

import android.view.View;

/**
 * First footer button of SendActivity. ON_PROCESS keeps the SendContent selection on a confirmed
 * exit.
 */
final class ProcessClickListener implements View.OnClickListener {
	
    final SendActivity sendActivity;
    
    ProcessClickListener(SendActivity sendActivity) {
        this.sendActivity = sendActivity;
    }

    @Override
    public final void onClick(View view) {
    	sendActivity.mComfirmType = SendActivity.DialogComfirmType.ON_PROCESS;
    	sendActivity.performExit();
    }
    
}
