/*
 * Tab contract: AudioTab pairs init with hasInit, and its onKeyDown comes from View.
 */
package com.nd.quick.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface BaseTab {
	public void init();
	public void setActivity(Activity activity);
	public void initSelected();
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);
	public boolean hasInit();
	boolean onKeyDown(int keyCode, KeyEvent event);
}
