/*
 * Runs the send screen. onCreate resets the shared DataModel, starts SendService and loads the
 * items held in SendContent into the model's task pool. While the activity is in the foreground,
 * an "Bcast_Action_Invalidate" broadcast refreshes the receiver list and the online counter. The
 * first refresh that reports connected devices after the window gained focus runs a one-time
 * animation that shrinks the scanning image and text, then reveals the list. Every exit route
 * records its kind in mComfirmType and goes through performExit, which asks for confirmation only
 * while a sending entity exists; onDialogConfirm then acts on that kind.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.commonview.FooterView;
import com.nd.quick.common.DataModel;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.common.SendContent;
import com.nd.quick.custom.adapter.SendAdapter;
import com.nd.quick.custom.dialog.AnyshareDialog;
import com.nd.quick.custom.dialog.AnyshareDialogDispatcher;
import com.nd.quick.model.SendData;
import com.nd.quick.service.SendService;
import com.nd.quick.utils.SenderUtils;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.view.AnimDrawingFrame;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述 : 发送文件
 */
public class SendActivity extends Activity implements View.OnClickListener, AnyshareDialogDispatcher {

	/** 组件 */
	private TextView mTextTitle;
	private View mBtnTopBack;
	private ImageView mImgBig;
	/**
	 * Small target image for the scanning animation; it stays invisible until the animation's
	 * final callback shows it.
	 */
	ImageView mImgSmall;
	ListView mReceivers;
	private SendAdapter mSenderAdapter;
	private FooterView mBottomView;
	TextView mTextOnlineCounter;
	private TextView mTextScanning;
	AnimDrawingFrame mAnimFrame;

	/** 单例数据模型 */
	private DataModel mDataModel;
	private LauncherApplication mApplication;
	private Intent mService;
	/**
	 * Pending exit kind. Each exit handler sets it just before calling performExit, and
	 * onDialogConfirm reads it and resets it to NONE.
	 */
	DialogComfirmType mComfirmType = DialogComfirmType.NONE;

	/**
	 * Guards startLayoutAnimation so the animation runs at most once per activity instance,
	 * however many refresh broadcasts arrive.
	 */
	private boolean mAnimStarted = false;
	/**
	 * Set on the first window focus change and used as the sign that views have real screen
	 * positions. startLayoutAnimation measures those positions.
	 */
	private boolean mLayoutReady = false;

	/** LOG 信息 **/
	public static final String TAG = "SendActivity";
	
	/**
	 * Records which exit path called performExit, so onDialogConfirm knows what to do. It is reset
	 * to NONE after every confirm.
	 */
	public static enum DialogComfirmType {
		NONE, ON_TOP_BACK, ON_BOTTOM_BACK, ON_PROCESS, ON_KEY_BACK
	}
	/**
	 * True when started with the "invokeByExternal" extra. In that case this activity creates the
	 * ShareWrapper singleton in onCreate and destroys it in onDestroy.
	 */
	private boolean mInvokeByExternal = false;

	/** 收到刷新广播时更新界面 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for every matching broadcast, but only between onResume and onPause, where the
			// receiver is registered.
			updateUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anyshare_activity_send);

		Intent intent = getIntent();
		mInvokeByExternal  = intent.getBooleanExtra("invokeByExternal", false);
		// Must run before onResume, which calls ShareWrapper.getInstance() unconditionally.
		if (mInvokeByExternal) {
			initBaseShareService();
		}
		
		mApplication = LauncherApplication.getInstance();
		mDataModel = mApplication.getDataModel();
		// setupViews has to precede cleanDataCache below, because cleanDataCache notifies
		// mSenderAdapter, which setupViews creates.
		setupViews();
		mDataModel.setConnectedDevicesNumber(0);

		mService = new Intent(this, SendService.class);
		startService(mService);

		if (intent != null) {

			// Wipes the model first, including the task pool, so that leftovers from an earlier
			// session are not sent again.
			cleanDataCache();

			// 将选中的数据装入 TaskPool
			List<ShareRecord.ItemShareRecord> tasks = getSelectedItems();
			// An empty selection leaves the task pool empty, as cleanDataCache left it.
			if (!tasks.isEmpty()) {
				mDataModel.cleanTaskPool();
				mDataModel.toTaskPool(tasks);
			}
		}
	}

	/**
	 * Reads the stored user name and icon index through a new LauncherApplication's preferences
	 * and records them as the current user. It then creates ShareWrapper with the same values and
	 * attaches a RemoteFileStore bound to this activity.
	 */
	private void initBaseShareService() {
		LauncherApplication launcherApplication = new 
			  LauncherApplication(getApplicationContext());
		SharedPreferencesUtil spUtil = launcherApplication.getSharedPreferencesUtil();
		String userName = spUtil.getUserName();
		int iconIndex = spUtil.getIconIndex();
		launcherApplication.initCurrentUserInfo(userName, iconIndex);
		ShareWrapper.createInstance(getApplicationContext(), userName, iconIndex, true);
		ShareWrapper.getInstance().setRemoteFileStore(new RemoteFileStore(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareWrapper.getInstance().resume();
		ShareWrapper.getInstance().onResume();
		// Registered here and unregistered in onPause, so the list refreshes only while the screen
		// is visible.
		registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_Invalidate"));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Set on the first focus change whether hasFocus is true or false; later changes do
		// nothing.
		if (!mLayoutReady) {
			mLayoutReady = true;
		}
	}

	/**
	 * 从单例数据模型中取得使用者所选择的数据信息
	 */
	private List<ShareRecord.ItemShareRecord> getSelectedItems() {
		// Converts the SendContent selection map into share records through SenderUtils; onCreate
		// loads the result into the task pool.
		HashMap<String, SendData> data = SendContent.getInstance().mSendDataList;
		return SenderUtils.constructSendableItemShareRecords(data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ShareWrapper.getInstance().pause();
		ShareWrapper.getInstance().onPause();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(mService);
		cleanDataCache();
		if (mInvokeByExternal) {
			// Only the instance created by initBaseShareService is destroyed. An instance owned by
			// another caller is left alone.
			ShareWrapper.destroyInstance();
		}
	}

	/**
	 * 清除数据缓存
	 */
	private void cleanDataCache() {

		// Resets every piece of send state held by the application and DataModel, then refreshes
		// the adapter so the list shows the empty state. Runs both at start and at destroy.
		mApplication.releaseSendingEntity();
		mDataModel.setConnectedDevicesNumber(0);
		mDataModel.cleanConnectedUsers();
		mDataModel.cleanTaskPool();
		mDataModel.cleanSendTasks();
		mDataModel.cleanAllSendInfoEntity();
		mSenderAdapter.notifyDataSetChanged();
		mSenderAdapter.notifyDataSetInvalidated();
	}

	private void setupViews() {

		// 返回按钮 列表
		mBtnTopBack = findViewById(R.id.top_bar_back);
		mBtnTopBack.setOnClickListener(this);

		// 底部按钮
		mBottomView = (FooterView) findViewById(R.id.commonsend_btn);
		// Labels and listeners are paired by index. "Back to select" records ON_PROCESS, which
		// keeps the selection; "complete" records ON_BOTTOM_BACK, which clears it.
		String[] tabNames = new String[] { getString(R.string.back_to_select),
				getString(R.string.commonsend_complete) };

		View.OnClickListener[] tabListeners = new View.OnClickListener[] {
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mComfirmType = DialogComfirmType.ON_PROCESS;
						performExit();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mComfirmType = DialogComfirmType.ON_BOTTOM_BACK;
						performExit();
					}

				} };
		mBottomView.createButtons(tabNames, null, tabListeners);

		// 接收 列表
		mReceivers = (ListView) findViewById(R.id.commonsend_list_users);

		mSenderAdapter = new SendAdapter(this);
		mReceivers.setAdapter(mSenderAdapter);
		// The list and the counter stay hidden until the animation's final callback makes them
		// visible.
		mReceivers.setVisibility(View.INVISIBLE);

		// 标识 接收 列表 信息
		mTextOnlineCounter = (TextView) findViewById(R.id.commonsend_text_counter);
		mTextOnlineCounter.setVisibility(View.INVISIBLE);

		// 顶部信息标题
		mTextScanning = (TextView) findViewById(R.id.commonsend_text_scanning);
		mTextTitle = (TextView) findViewById(R.id.top_bar_title);
		mTextTitle.setText(getText(R.string.commonsend_please_select_receiver));

		// DRAWABLE IMG
		mImgBig = (ImageView) findViewById(R.id.commonsend_scanning_notice_img);
		mImgSmall = (ImageView) findViewById(R.id.commonsend_scanning_notice_img_small);
		mImgSmall.setVisibility(View.INVISIBLE);

		// 定义动画区域
		mAnimFrame = (AnimDrawingFrame) findViewById(R.id.commonsend_amin_frame);
	}

	public void updateUI() {
		// Without a sending entity the adapter is told the data changed; while sending it is told
		// the data is invalidated.
		if (mApplication.getSendingEntity() == null) {
			mSenderAdapter.notifyDataSetChanged();
		} else {
			mSenderAdapter.notifyDataSetInvalidated();
		}
		Log.i(TAG, "updateUI :: size-->" + mSenderAdapter.getCount()
				+ ", " + mDataModel.getAllSendInfoEntity().size());
		int devicesCount = mDataModel.getConnectedDevicesNumber();
		// For example, with 3 devices the counter reads commonsend_scanned_before + "3" +
		// commonsend_scanned_after, and the animation is attempted. With 0 devices it shows the
		// scanning text instead.
		if (devicesCount > 0) {
			mTextOnlineCounter.setText(getResources().getString(
					R.string.commonsend_scanned_before)
					+ devicesCount
					+ getResources().getString(R.string.commonsend_scanned_after));
			startLayoutAnimation();
		} else {
			mTextOnlineCounter.setText(getResources().getString(R.string.commonsend_scanning));
		}
	}

	private void startLayoutAnimation() {
		// Runs only after the first focus change and only once.
		if (mLayoutReady && !mAnimStarted) {
			Rect bound = new Rect();
			Window win = getWindow();
			View target = win.getDecorView();
			target.getWindowVisibleDisplayFrame(bound);

			// The top of the visible display frame is treated as the status bar height. All screen
			// coordinates below are shifted up by it.
			int statusBarHeight = bound.top;

			int[] location = new int[2];
			mImgBig.getLocationOnScreen(location);
			// Example: with a status bar of 50 and mImgBig at screen y 300 with height 100, the
			// start rect spans y 250 to 350.
			location[1] -= statusBarHeight;
			Rect start = new Rect(location[0], location[1], location[0]
					+ mImgBig.getWidth(), location[1] + mImgBig.getHeight());
			int[] locationSmall = new int[2];
			mImgSmall.getLocationOnScreen(locationSmall);
			locationSmall[1] -= statusBarHeight;

			Rect dst = new Rect(locationSmall[0], locationSmall[1],
					locationSmall[0] + mImgSmall.getWidth(), locationSmall[1]
							+ mImgSmall.getHeight());
			
			int[] start_text = new int[2];
			mTextScanning.getLocationOnScreen(start_text);
			start_text[1] -= statusBarHeight;
			int[] dst_text = new int[2];
			mTextOnlineCounter.getLocationOnScreen(dst_text);
			dst_text[1] -= statusBarHeight;

			Rect start_text_rect = new Rect(start_text[0], start_text[1],
					start_text[0] + mTextScanning.getWidth(), start_text[1]
							+ mTextScanning.getHeight());
			Rect dst_text_rect = new Rect(dst_text[0], dst_text[1],
					dst_text[0] + mTextOnlineCounter.getWidth(), dst_text[1]
							+ mTextOnlineCounter.getHeight());

			mAnimFrame.setStartAndDstRect(start, dst, start_text_rect,
					dst_text_rect, mTextScanning);

			// Hides the real image and text so that only the animated copies drawn by mAnimFrame
			// are seen while it runs.
			mImgBig.setVisibility(View.INVISIBLE);
			mTextScanning.setVisibility(View.INVISIBLE);
			// At the end of the animation, the list, counter and small image are shown and the
			// animation frame is hidden.
			mAnimFrame.setFinalCallback(new Runnable() {
				@Override
				public void run() {
					mReceivers.setVisibility(View.VISIBLE);
					mTextOnlineCounter.setVisibility(View.VISIBLE);
					mImgSmall.setVisibility(View.VISIBLE);
					mAnimFrame.setVisibility(View.INVISIBLE);
				}
			});
			mAnimFrame.startAnimation();
			mAnimStarted = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnTopBack) {
			mComfirmType = DialogComfirmType.ON_TOP_BACK;
			performExit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; auto-repeated back events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			mComfirmType = DialogComfirmType.ON_KEY_BACK;
			performExit();
			// Consumes the key so that the default back handling does not finish the activity
			// behind the confirmation dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * While a sending entity exists, a confirmation dialog is shown with this activity as its
	 * dispatcher. Otherwise the pending exit runs at once.
	 */
	void performExit() {
		boolean sending = mApplication.getSendingEntity() != null;
		if (sending) {
			AnyshareDialog.showSendExitConfirmDialog(this, getResources()
					.getString(R.string.dialog_is_sending));
		} else {
			onDialogConfirm();
		}
	}

	@Override
	public void onDialogConfirm() {
		// Top and hardware back just finish. Bottom back clears SendContent and returns RESULT_OK.
		// ON_PROCESS returns RESULT_OK and keeps the selection. NONE does nothing but the reset.
		if (mComfirmType == DialogComfirmType.ON_TOP_BACK || mComfirmType == DialogComfirmType.ON_KEY_BACK) {
			finish();
		} else if (mComfirmType == DialogComfirmType.ON_BOTTOM_BACK) {
			SendContent.getInstance().clearSendData();
			Intent intent = new Intent();
			intent.setClass(this, SelectedFileActivity.class);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (mComfirmType == DialogComfirmType.ON_PROCESS) {
			Intent intent = new Intent();
			intent.setClass(this, SelectedFileActivity.class);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		mComfirmType = DialogComfirmType.NONE;
	}

	/**
	 * Cancelling leaves mComfirmType as it is; the next exit route overwrites it.
	 */
	@Override
	public void onDialogCancel() {

	}
}
