/*
 * Removes an activity's title bar; call before its content view is set.
 */
package com.nd.quick.utils;

import android.app.Activity;
import android.view.Window;

public class TabContainerUtil {
	
	public static void fullscreen(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
