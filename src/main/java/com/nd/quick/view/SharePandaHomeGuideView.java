/*
 * A full-screen guide overlay that points at a view on the home screen. The constructor inflates
 * the guide layout into a focusable popup that fills the window. showPointTo waits one second,
 * moves the guide content to the vertical centre of the anchor, and then shows the popup. Pressing
 * the acknowledge button saves the "share function known" flag and closes the overlay.
 */
package com.nd.quick.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.utils.SharedPreferencesUtil;

public class SharePandaHomeGuideView {
	
	private View contentView;
	private View guideView;
	private PopupWindow popup;
	private TextView btnKnown;
	private Context mContext;
	public SharePandaHomeGuideView(Context context) {
		mContext = context;
		contentView = View.inflate(context, R.layout.anyshare_view_guide_share, null);
		guideView = contentView.findViewById(R.id.guideContentView);
		btnKnown = (TextView) contentView.findViewById(R.id.btnKnown);
		// The popup covers the window and, being focusable, takes input until dismissed.
		popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		btnKnown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is saved before the popup is dismissed.
				SharedPreferencesUtil.instance(mContext).setKnownShareFunction(true);
				popup.dismiss();
			}
		});
	}
	
	public void showPointTo(final View parent, final View anchor)
	{
		// new Handler() binds to the calling thread's looper, so this must be called from a looper
		// thread such as the UI thread. The one-second delay happens before the anchor's position
		// and height are read.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int[] location = new int[2];
				anchor.getLocationInWindow(location);
				// Align the guide content with the vertical centre of the anchor
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideView.getLayoutParams();
				// Example: an anchor with its top at y=300 and a height of 80 gives a topMargin of
				// 340. The margin is set before showAtLocation, so the first layout of the popup
				// uses it.
				layoutParams.topMargin = location[1] + anchor.getHeight()/2;
				popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		}, 1000);
	}

}
