/*
 * Drives the list of receiving devices and the whole send flow to one of them. getView draws each
 * row from its SendInfoEntity state and from whether the application's single sending slot is held
 * by another device. send claims that slot, rebuilds the device's task queue, registers network
 * and user listeners on ShareWrapper and connects, with the device id used as the SSID. Later
 * callbacks move mSendInfoEntity through its states: CONNECTED when the client joins, then DoSend
 * once the target user is online, then EXECUTING and COMPLETED as results come in. A timeout, a
 * dropped connection or a self-offline poll resets it to RESTART, and update broadcasts so the
 * list redraws.
 */
package com.nd.quick.custom.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.channel.base.IShareSendListener;
import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.AbstractServerListener;
import com.lenovo.network.base.Device;
import com.lenovo.network.base.INetworkStatusListener;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.common.Constants;
import com.nd.quick.common.Constants.TaskState;
import com.nd.quick.common.DataModel;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.custom.entity.SendInfoEntity;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.History;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.view.MyProgressBar;
import com.nd.quick.view.ShareItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SendAdapter extends BaseAdapter {

	public static final String TAG = "SenderAdapter";

	/**
	 * The shared data model holds the task pool, the per-device queues and the offline and lock
	 * flags that the rows and the callbacks read.
	 */
	private DataModel mDataModel;
	/**
	 * Fetched once in the constructor; getCount, getItem and getView read this list without
	 * fetching it again.
	 */
	private ArrayList<SendInfoEntity> mEntities;
	private Context mContext;
	private LauncherApplication mApplication;

	/**
	 * The entity of the latest send attempt. Every listener callback acts on it and ignores its
	 * event while it is null; it is assigned only in send.
	 */
	private SendInfoEntity mSendInfoEntity;
	/**
	 * Runs the timeout, DoSend, failure and restart runnables, so they all execute on this
	 * handler's looper thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The pending failure runnable for the latest send. The offline poll also posts it with no
	 * delay, so a detected offline state and a timeout end in the same reset.
	 */
	private SendFailed mCheckForFailed;
	/**
	 * Created lazily in send and posted only from onClientStatusChanged when the client connection
	 * reports it is not connected.
	 */
	private ConnectingFailed mConnectingFailed;

	public static final int DELAY_FOR_SEND = 200;
	/**
	 * The offline poll sleeps this plus 100, so it checks the flag every 600 ms.
	 */
	public static final int DELAY_FOR_CHECK_USER_OFFLINE = 500;
	public static final int DELAY_FOR_SEND_SERVICE_RESTART = 500;
	/**
	 * Timeout for the whole connect-and-start sequence. It is cancelled by the first progress
	 * callback, or by the next send.
	 */
	public static final int DELAY_FOR_SEND_TIME_OUT = 25000;

	/**
	 * Index 0 is the state button's background while a transfer runs (the cancel control); index 1
	 * replaces it once the transfer has completed.
	 */
	private int[] mStateBgID = { R.drawable.folder_clear_name_pressed, // 正在传输
			R.drawable.anyshare_comm_data_ok_bt // 完成
	};

	/**
	 * Caches one row's child views so a recycled row skips repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView imgIcon;
		TextView textName;
		TextView textMsg;
		Button imgBtnSend;
		ImageButton imgBtnState;
		MyProgressBar seekBar;
	}

	public SendAdapter(Context context) {
		mContext = context;
		mApplication = LauncherApplication.getInstance();
		mDataModel = mApplication.getDataModel();
		mEntities = mDataModel.getAllSendInfoEntity();
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities != null ? mEntities.get(position) : null;
	}

	/**
	 * The id comes from the entity's hashCode rather than its position, which fits hasStableIds
	 * returning true. Two entities with equal hashes would share an id, and a null entry falls
	 * back to its position.
	 */
	@Override
	public long getItemId(int position) {
		long result = position;
		if (mEntities != null) {
			SendInfoEntity item = mEntities.get(position);
			if (item != null) {
				result = item.hashCode();
			}
		}
		return result;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row is not attached here; the list adds it
			// itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.anyshare_adapter_sender_item, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.common_sender_item_icon);
			holder.textName = (TextView) convertView.findViewById(R.id.common_sender_item_name);
			holder.textMsg = (TextView) convertView.findViewById(R.id.common_sender_item_msg);
			holder.imgBtnSend = (Button) convertView.findViewById(R.id.common_sender_item_controll_btn_send);
			holder.imgBtnState = (ImageButton) convertView.findViewById(R.id.common_sender_item_controll_btn_state);
			holder.imgBtnState.setBackgroundResource(mStateBgID[0]);
			holder.seekBar = (MyProgressBar) convertView.findViewById(R.id.common_sender_item_controll_progressbar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The click listeners are rebound on each call, because a recycled row may have belonged
		// to another entity.
		final SendInfoEntity entity = mEntities.get(position);
		holder.imgBtnState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel(entity);
			}
		});

		holder.imgBtnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send(entity);
			}
		});

		int progress = entity.getProgress();
		Device device = entity.getDevice();
		int icon = device.getIcon();
		AppUtils.setUserIcon(holder.imgIcon, icon);

		String name = device.getNickname();
		holder.textName.setText(name);
		String msg = "";

		// A row is free unless another device holds the sending slot. If the slot holder has this
		// row's device id, the row stays free; if no entity holds the slot, the row is free only
		// while the data model's connection lock is off.
		boolean free = true;
		SendInfoEntity target = mApplication.getSendingEntity();
		if (target != null) {
			Device compareDevice = target.getDevice();
			if (compareDevice != null && !device.getId().equals(compareDevice.getId())) {
				free = false;
			}
		} else {
			free &= !mDataModel.isConnectionLocked();
		}
		// A busy row that has not completed shows a disabled "please wait" button and returns
		// early, so none of the state branches below run for it.
		if (free | entity.getState() == TaskState.COMPLETED) {
			holder.textMsg.setVisibility(View.VISIBLE);
		} else {
			holder.imgBtnSend.setVisibility(View.VISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setText(mContext.getString(R.string.commonsend_please_wait));
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			mContext.getString(R.string.commonsend_now_is_sending);
			holder.textMsg.setVisibility(View.INVISIBLE);
			return convertView;
		}

		// An idle row shows the pool's file count and total size, and its button starts send.
		if (entity.getState() == TaskState.STEADY) {
			holder.imgBtnSend.setVisibility(View.VISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setText(mContext.getString(R.string.commonsend_send));
			holder.imgBtnSend.setClickable(true);
			holder.seekBar.setVisibility(View.INVISIBLE);
			int capacity = mDataModel.getTaskPoolCapacity();
			float size = mDataModel.getTaskPoolFileSizeKB();
			String selected = mContext.getString(R.string.commonsend_selected_files);
			String remain = mContext.getString(R.string.commonsend_remain_files);
			msg = selected + capacity + remain + Formatter.formatFileSize(mContext, (long) size);
		} else if (entity.getState() == TaskState.READY) {
			holder.imgBtnSend.setVisibility(View.VISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setText(mContext.getString(R.string.commonsend_please_wait));
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			int count = mDataModel.querySendTaskCountByDevice(device);
			msg = mContext.getString(R.string.commonsend_ready_to_send) + count
					+ mContext.getString(R.string.commonsend_number_of_file);
		} else if (entity.getState() == TaskState.CONNECTING) {
			holder.imgBtnSend.setVisibility(View.VISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setText(mContext.getString(R.string.commonsend_connecting));
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			msg = mContext.getString(R.string.commonsend_working_to_connecting);
		} else if (entity.getState() == TaskState.CONNECTED) {
			holder.imgBtnSend.setVisibility(View.VISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setText(mContext.getString(R.string.commonsend_connected));
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			int count = mDataModel.getTaskPoolCapacity();
			msg = mContext.getString(R.string.commonsend_ready_to_send) + count
					+ mContext.getString(R.string.commonsend_number_of_file);
		} else if (entity.getState() == TaskState.EXECUTING) {
			holder.imgBtnSend.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.seekBar.setProgress(progress);
			holder.imgBtnState.setVisibility(View.VISIBLE);
			int count = mDataModel.querySendTaskCountByDevice(device);
			msg = mContext.getString(R.string.commonsend_sending) + count
					+ mContext.getString(R.string.commonsend_number_of_file);
		} else if (entity.getState() == TaskState.COMPLETED) {
			holder.imgBtnSend.setVisibility(View.INVISIBLE);
			holder.imgBtnState.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.seekBar.setProgress(100.0F);
			holder.imgBtnSend.setClickable(false);
			holder.imgBtnState.setBackgroundResource(mStateBgID[1]);
			msg = mContext.getString(R.string.commonsend_send_complete);
		} else if (entity.getState() == TaskState.CANCEL) {
			holder.imgBtnSend.setVisibility(View.INVISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			msg = mContext.getString(R.string.commonsend_user_cancel);
		} else if (entity.getState() == TaskState.RESTART) {
			holder.imgBtnSend.setVisibility(View.VISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setText(mContext.getString(R.string.commonsend_send));
			holder.imgBtnSend.setClickable(true);
			holder.seekBar.setVisibility(View.INVISIBLE);
			msg = mContext.getString(R.string.commonsend_need_to_resend);
		} else if (entity.getState() == TaskState.OFFLINE) {
			holder.imgBtnSend.setVisibility(View.INVISIBLE);
			holder.imgBtnState.setVisibility(View.INVISIBLE);
			holder.imgBtnSend.setClickable(false);
			holder.seekBar.setVisibility(View.INVISIBLE);
			msg = mContext.getString(R.string.commonsend_user_offline);
		}

		holder.textMsg.setText(msg);

		return convertView;
	}

	/**
	 * Full reset after a timeout or a detected offline state. It stops offline polling, marks the
	 * entity RESTART, frees the slot, disconnects if connected, drops all listeners, schedules a
	 * send-service restart and then broadcasts.
	 */
	private class SendFailed implements Runnable {

		SendInfoEntity entity;

		public SendFailed(SendInfoEntity entity) {
			this.entity = entity;
		}

		@Override
		public void run() {
			Log.i(TAG, "SendFailed :: isConnected-->" + ShareWrapper.getInstance().isConnected());
			checkForSelfOfflineReset();
			entity.setState(TaskState.RESTART);
			mApplication.releaseSendingEntity();
			if (ShareWrapper.getInstance().isConnected()) {
				ShareWrapper.getInstance().disconnect();
			}
			removeAllListeners();
			serverRestart();
			update(entity);
		}

	}

	/**
	 * Posted DELAY_FOR_SEND ms after the target user comes online. It registers the send listener
	 * just before handing over the items; if sending throws, the entity goes to RESTART and the
	 * slot is freed.
	 */
	private class DoSend implements Runnable {

		List<ItemShareRecord> tasksForSend;

		public DoSend(List<ItemShareRecord> tasks) {
			tasksForSend = tasks;
		}

		@Override
		public void run() {
			if (mSendInfoEntity != null && ShareWrapper.getInstance() != null) {
				try {
					ShareWrapper.getInstance().addSendListener(mSendListener);
					ShareWrapper.getInstance().sendItems(tasksForSend, null);
				} catch (Exception e) {
					mSendInfoEntity.setState(TaskState.RESTART);
					mApplication.releaseSendingEntity();
				}
			}
		}

	}

	/**
	 * Runs on its own thread while mChecking is true. Once the data model reports the current user
	 * offline, it posts mCheckForFailed to run on the handler at once and stops looping.
	 */
	private class CheckForSelfOffline implements Runnable {

		@Override
		public void run() {
			try {
				while (mChecking) {
					boolean offline = mDataModel.isCurrentOffline();
					if (offline) {
						mHandler.postDelayed(mCheckForFailed, 0);
						break;
					}
					Log.i(TAG, "CheckForSelfOffline :: offline-->" + offline);
					Thread.sleep(DELAY_FOR_CHECK_USER_OFFLINE + 100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A lighter reset for a dropped client connection. It stops polling, marks RESTART and frees
	 * the slot, but leaves the listeners and the connection alone.
	 */
	private class ConnectingFailed implements Runnable {

		@Override
		public void run() {
			checkForSelfOfflineReset();
			mSendInfoEntity.setState(TaskState.RESTART);
			mApplication.releaseSendingEntity();
		}
	}

	/**
	 * The loop flag for CheckForSelfOffline. checkSelfOffline sets it, and
	 * checkForSelfOfflineReset clears it, which ends the poll at its next check.
	 */
	private boolean mChecking = false;
	private CheckForSelfOffline mCheckForSelfOffline;

	/**
	 * Clears the offline flag before polling starts so a stale value cannot end the new attempt at
	 * once. The runnable is reused, but each call starts a new thread.
	 */
	private void checkSelfOffline() {
		if (mCheckForSelfOffline == null) {
			mCheckForSelfOffline = new CheckForSelfOffline();
		}
		mApplication.sendBroadcastForSendServiceAddUserListener();
		mDataModel.setCurrentOffline(false);
		mChecking = true;
		new Thread(mCheckForSelfOffline).start();
	}

	/**
	 * Only an executing entity gets a new progress value. Example: capacity 10 and 4 tasks left
	 * give percent 0.6, and progress becomes 100 × 0.6 = 60 after the compound assignment casts
	 * back to int. With 0 tasks left it stays 100. The UI broadcast is sent in every state.
	 */
	private void update(SendInfoEntity entity) {
		Constants.TaskState state = entity.getState();
		int progress = 0;
		if (state == Constants.TaskState.EXECUTING) {
			Device device = entity.getDevice();
			int capacity = mDataModel.getTaskPoolCapacity();
			int tasksLeft = mDataModel.querySendTaskCountByDevice(device);
			progress = 100;
			if (tasksLeft > 0) {
				float percent = capacity == 0 ? 0f : (capacity - tasksLeft) / (float) capacity;
				progress *= percent;
			}
			Log.i(TAG, "Update UI !!!");
			entity.setProgress(progress);
		}
		mApplication.sendBroadcastForUIUpdated();
	}

	/**
	 * Order matters here. The slot is taken first so other rows render busy. The device's queue is
	 * rebuilt from the pool. Listeners are registered before connect so early events are not
	 * missed. The 25 s timeout is armed last, after withdrawing one a previous attempt left pending.
	 */
	private void send(SendInfoEntity entity) {
		if (ShareWrapper.getInstance() != null) {
			mApplication.setSendingEntity(entity);
			mApplication.sendBroadcastForSendServiceRemoveNetworkListener();
			Device device = entity.getDevice();
			mDataModel.cleanSendTaskByDevice(device);
			mDataModel.addDeviceTasksFromPool(device);
			entity.setState(TaskState.READY);
			ShareWrapper.getInstance().addNetworkStatusListener(mApHostListener);
			ShareWrapper.getInstance().addUserListener(mUserListener);
			checkSelfOffline();
			// The device id is the network name that connect joins.
			String ssid = device.getId();
			entity.setState(TaskState.CONNECTING);
			mSendInfoEntity = entity;
			ShareWrapper.getInstance().connect(ssid);
			Log.i(TAG, "connect :: ssid-->" + ssid + ", name-->" + device.getNickname());
			mHandler.removeCallbacks(mCheckForFailed);
			mCheckForFailed = new SendFailed(entity);
			if (mConnectingFailed == null) {
				mConnectingFailed = new ConnectingFailed();
			}
			mHandler.postDelayed(mCheckForFailed, DELAY_FOR_SEND_TIME_OUT);
			Log.i(TAG, "CODE :: INSERT :: 1");
			update(entity);
		}
	}

	/**
	 * Only an executing transfer can be cancelled; in any other state the tap does nothing. Like a
	 * completed transfer, it frees the slot, drops the listeners and restarts the send service.
	 */
	private void cancel(SendInfoEntity entity) {
		if (entity.getState() == TaskState.EXECUTING) {
			// The device's pending tasks are cancelled in the data model before the link is
			// dropped.
			mDataModel.cancelDeveiceSendTask(entity.getDevice());
			if (ShareWrapper.getInstance() != null) {
				if (ShareWrapper.getInstance().isConnected()) {
					ShareWrapper.getInstance().disconnect();
				}
			}
			entity.setState(TaskState.CANCEL);
			mApplication.releaseSendingEntity();
			removeAllListeners();
			serverRestart();
			update(entity);
		}
	}

	/**
	 * Registered by DoSend and removed by removeAllListeners; it reports only for the entity of
	 * the current attempt.
	 */
	private IShareSendListener mSendListener = new IShareSendListener() {

		@Override
		public void onStarted(ShareRecord task, long startTime) {
			if (mSendInfoEntity != null) {
				if (mSendInfoEntity.getState() != Constants.TaskState.EXECUTING) {
					mSendInfoEntity.setState(TaskState.EXECUTING);
				}
				update(mSendInfoEntity);
			}
		}

		@Override
		public void onSent(Collection<ShareRecord> records) {

		}

		@Override
		public void onResult(ShareRecord task, boolean isOk, TransmitException ex) {
			if (mSendInfoEntity != null) {
				Device device = mSendInfoEntity.getDevice();
				boolean nobreak = false;
				mDataModel.updateSendTaskResult(device, task, isOk, ex, nobreak);
				if (isOk) {
					mDataModel.removeSendTaskResult(device, task);
					try {
						long size = -1;
						ContentType ct = task.getItem().getContentType();
						if (ct != ContentType.CONTACT) {
							size = task.getItem().getSize();
						} else {
							ShareItem item = mDataModel.querySendShareItemByShareRecordFromPool(task);
							if (item != null) {
								size = item.mTotalLength;
							}
						}
						if (size > 0) {
							SharedPreferencesUtil spf = SharedPreferencesUtil.instance(mContext);
							String name = spf.getUserName();
							int icon = spf.getIconIndex();
							String path = task.getItem().getFilePath();
							History history = new History(name, icon, path, task, size);
							DatabaseSettings.HistoryRecord.addRecord(mContext, history, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				int count = mDataModel.querySendTaskCountByDevice(device);
				// An empty queue ends the transfer: COMPLETED at 100 %, the slot is freed,
				// listeners are removed, the link is dropped and the send service is restarted.
				if (count == 0) {
					mSendInfoEntity.setState(TaskState.COMPLETED);
					mSendInfoEntity.setProgress(100);
					mApplication.releaseSendingEntity();
					removeAllListeners();
					ShareWrapper.getInstance().disconnect();
					serverRestart();
				}
				update(mSendInfoEntity);
			}
		}

		@Override
		public void onProgress(ShareRecord task, long total, long delta) {
			if (mSendInfoEntity != null) {
				Device device = mSendInfoEntity.getDevice();
				mHandler.removeCallbacks(mCheckForFailed);
				mHandler.removeCallbacks(mConnectingFailed);
				mDataModel.updateSendTaskProgress(device, task, total, delta);
				update(mSendInfoEntity);
			}
		}
	};

	/**
	 * Detaches all three listeners from ShareWrapper; completion, cancel and SendFailed call it
	 * before restarting the service.
	 */
	private void removeAllListeners() {
		ShareWrapper.getInstance().removeSendListener(mSendListener);
		ShareWrapper.getInstance().removeNetworkStatusListener(mApHostListener);
		ShareWrapper.getInstance().removeUserListener(mUserListener);
	}

	/**
	 * Only onClientStatusChanged acts, and only once per attempt: after handling one status for a
	 * current entity it removes itself. A report of not connected schedules ConnectingFailed after
	 * DELAY_FOR_SEND_SERVICE_RESTART ms unless the entity has already completed.
	 */
	private INetworkStatusListener mApHostListener = new AbstractServerListener() {

		@Override
		public void onScanResult(List<Device> receivers) {
			Log.i(TAG, "NetworkStatusListener :: onScanResult :: found-->" + (receivers == null ? 0 : receivers.size()));
		}

		@Override
		public void onServerStatusChanged(boolean starting) {
			Log.i(TAG, "NetworkStatusListener :: onServerStatusChanged-->" + starting);
		}

		@Override
		public void onClientStatusChanged(boolean connected) {
			Log.i(TAG, "NetworkStatusListener :: onClientStatusChanged :: mSendInfoEntity-->" + mSendInfoEntity
					+ ", succeeded-->" + connected);
			if (mSendInfoEntity != null) {
				if (connected) {
					mSendInfoEntity.setState(TaskState.CONNECTED);
				} else if (mSendInfoEntity.getState() != Constants.TaskState.COMPLETED) {
					mHandler.postDelayed(mConnectingFailed, DELAY_FOR_SEND_SERVICE_RESTART);
				}
				update(mSendInfoEntity);
				ShareWrapper.getInstance().removeNetworkStatusListener(mApHostListener);
			}
		}
	};

	/**
	 * The restart broadcast goes out 500 ms later on the handler; each call posts a new runnable,
	 * and none of them is kept for cancelling.
	 */
	private void serverRestart() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mApplication.sendBroadcastForSendServiceRestart();
			}
		}, DELAY_FOR_SEND_SERVICE_RESTART);
	}

	/**
	 * Acts only while polling, so when several failure paths call it, the remove-listener
	 * broadcast goes out once per checkSelfOffline.
	 */
	private void checkForSelfOfflineReset() {
		if (mChecking) {
			mApplication.sendBroadcastForSendServiceRemoveUserListener();
			mDataModel.setCurrentOffline(false);
			mChecking = false;
		}
	}

	/**
	 * Registered in send; it waits for the target device's user to appear before anything is sent.
	 */
	private IUserListener mUserListener = new IUserListener() {

		@Override
		public void onLocalUserChanged(UserEventType eventType, UserInfo info) {

		}

		@Override
		public void onRemoteUserChanged(UserEventType eventType, UserInfo info) {
			// One-shot as well. Any remote user event stops offline polling; only an event of the
			// target device's IP then removes this listener.
			if (mSendInfoEntity != null) {
				Log.i(TAG, "IUserListener :: onRemoteUserChanged !!!");
				checkForSelfOfflineReset();
				Device device = mSendInfoEntity.getDevice();
				String ip = device.getIp();
				if (eventType == UserEventType.ONLINE) {
					Log.i(TAG, "IUserListener :: onRemoteUserChanged :: online-->" + info.name + ", ipMatch-->"
							+ info.ip.equals(ip) + ", userPending-->" + info.pending);
					if (info.ip.equals(ip)) {
						Log.i(TAG, "IUserListener :: onRemoteUserChanged :: online :: sending !!!");
						// The queue is read now, when the user comes online, and DoSend sends that
						// snapshot after DELAY_FOR_SEND ms.
						List<ItemShareRecord> list = mDataModel.querySendTaskByDevice(device);
						mHandler.postDelayed(new DoSend(list), DELAY_FOR_SEND);
					}
				} else if (eventType == UserEventType.OFFLINE) {
					Log.i(TAG, "IUserListener :: onRemoteUserChanged :: offline-->" + info.name);
					if (info.ip.equals(ip)) {
						mSendInfoEntity.setState(TaskState.OFFLINE);
						mApplication.releaseSendingEntity();
					}
				}
				if (info.ip.equals(ip)) {
					ShareWrapper.getInstance().removeUserListener(mUserListener);
				}
			}
		}
	};
}
