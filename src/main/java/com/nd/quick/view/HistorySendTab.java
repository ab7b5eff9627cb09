/*
 * Shows the user's sent-file history as an expandable list grouped by content type. init() builds
 * the view once, starts an asynchronous content-provider query for send records and registers a
 * broadcast receiver. The query handler walks the sorted cursor, gathers consecutive rows of the
 * same data type into groups, hands them to the adapter and expands the first group. Listeners
 * collapse the previously open group and record open state in the adapter, and child clicks open
 * the file by type. onDestory must follow init to unregister the receiver.
 */
package com.nd.quick.view;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.HistoryExpandableAdapter;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.History;
import com.nd.quick.model.HistoryGroup;
import com.nd.quick.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistorySendTab extends FrameLayout implements BaseTab,
		View.OnClickListener {

	private Context mContext;
	private boolean mInitialized = false;
	private ExpandableListView mHistorySendExpandableList;
	private HistoryExpandableAdapter mAdapter;

	/**
	 * Filled by the query handler and read by the child click listener, which indexes it by the
	 * same group and child positions the adapter shows, because the adapter is loaded from this
	 * list.
	 */
	private List<HistoryGroup> mDataGroups = new ArrayList<HistoryGroup>();
	private AsynQueryHistorySendHandler mQueryHistorySendHandler;
	/**
	 * -1 means no group has been expanded yet, so the first expansion collapses nothing.
	 */
	private int mLastGroupPosition = -1;
	
	private View mHistorySendLoadLayout;
	private View mHistorySendNoDataView;
	
	/**
	 * On the no-data broadcast it only makes the no-data view visible; the list and the loading
	 * view keep their current visibility.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mHistorySendNoDataView.setVisibility(View.VISIBLE);
		}
		
	};
	public HistorySendTab(Context context) {
		super(context);
		mContext = context;
	}

	public HistorySendTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void init() {
		// The guard keeps init idempotent; a second pass would inflate another layout and register
		// the receiver twice.
		if (!mInitialized) {
			this.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			View mHistorySendTab = LayoutInflater.from(mContext).inflate(
					R.layout.anyshare_view_history_tab, null);
			mHistorySendExpandableList = (ExpandableListView) mHistorySendTab
					.findViewById(R.id.historytab_expandable_list);
			mHistorySendLoadLayout = ViewFactory.getNomalErrInfoView(mContext, mHistorySendTab, 1); 
			mHistorySendNoDataView = ViewFactory.getNoDataInfoView(mContext, mHistorySendTab, 0, R.string.anyshare_history_record_nofound);
			// The loading view stays up until onQueryComplete hides it, whichever branch that
			// takes.
			mHistorySendLoadLayout.setVisibility(View.VISIBLE);
			mHistorySendNoDataView.setVisibility(View.GONE);
			mAdapter = new HistoryExpandableAdapter(mContext, false);
			mHistorySendExpandableList.setAdapter(mAdapter);
			// 把ExpandableListView的自带样式隐藏掉
			mHistorySendExpandableList.setGroupIndicator(null);

			// 设置，当前Group点击事件监听
			setSendHistoryGroupLintener();
			// 设置，当前Child点击事件监听
			setSendHistoryChildLintener();
			// 当某一组被展开时触发！
			// 当某一组被关闭时触发！
			setSendHistoyrGroupOnExpandAndCollapse(); 
			addView(mHistorySendTab);
			// The query starts only after the list, adapter and status views exist, because its
			// completion callback writes to all of them.
			initData();
			// This registration is undone in onDestory.
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_History_Send_Tab_No_Data"));
			mInitialized = true;
		}
	}

	/**
	 * 当某一组被展开时触发！ 当某一组被关闭时触发！
	 */
	private void setSendHistoyrGroupOnExpandAndCollapse() {
		// 当某一组被展开的时候
		mHistorySendExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Example: group 0 is open and group 2 is expanded, so group 0 is collapsed and 2
				// becomes the last position. Re-expanding the same group, or having a single
				// group, collapses nothing.
				if (mLastGroupPosition != -1) {
					if (mAdapter.getGroupCount() > 1) {
						if (mLastGroupPosition != groupPosition) {
							// 就把其他伸缩的Group合并起来
							mHistorySendExpandableList.collapseGroup(mLastGroupPosition);
						}
					}
				}
				mLastGroupPosition = groupPosition;
				// Mirrors the expand state into the adapter's open map, when the adapter has one,
				// so it can track which groups are open.
				if (mAdapter.getGroupOpen() != null) {
					mAdapter.getGroupOpen().put(groupPosition, true);
				}
			}
		});

		// 当某一组被关闭时触发！
		mHistorySendExpandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				if (mAdapter.getGroupOpen() != null) {
					mAdapter.getGroupOpen().put(groupPosition, false);
				}
			}
		});
	}

	/**
	 * 按类型打开点击的记录
	 */
	private void setSendHistoryChildLintener() {
		mHistorySendExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandable, View view, int groupPosition, int childPosition, long id) {
				// Positions map straight onto mDataGroups; this holds only while the adapter shows
				// that list unchanged.
				History history = mDataGroups.get(groupPosition).dataList.get(childPosition);
				String contentType = history.getDataType();
				String filePath = history.getFilePathDeocde();
				// APP records do nothing on click; each other branch shows the unknown-error toast
				// when its open helper returns false.
				if (contentType.equals(ContentType.APP.toString())) { //应用不做处理
				} else if (contentType.equals(ContentType.PHOTO.toString())) {  //图片
					if (!AppUtils.openPhotoBySys(mContext, filePath)) {
						Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
					}
				} else if (contentType.equals(ContentType.MUSIC.toString())) {
					if (!AppUtils.openMusic(mContext, filePath)) {
						Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
					} 
				} else if (contentType.equals(ContentType.VIDEO.toString())) {
					if (!AppUtils.openVideo(mContext, filePath)) {
						Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
					}
				} else if (contentType.equals(ContentType.FILE.toString())) {
					// FILE records are routed by the code AppUtils.fileType returns for the path:
					// 6 to the photo viewer, 5 to music, 4 to video, 7 to install. Any other code
					// only shows the error toast.
					int fileType = AppUtils.fileType(filePath);
					switch (fileType) {
					case 6:
						if (!AppUtils.openPhotoBySys(mContext, filePath)) {
							Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
						}
						break;
					case 5:
						if (!AppUtils.openMusic(mContext, filePath)) {
							Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
						}
						break;
					case 4:
						if (!AppUtils.openVideo(mContext, filePath)) {
							Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
						}
						break;
					case 7:
						// Installation is attempted only when the file still exists on disk;
						// otherwise the error toast is shown.
						if (new File(filePath).exists()) {
							AppUtils.installApp(mContext, filePath);
						} else {
							Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
						}
						break;
					default: 
						Toast.makeText(mContext,mContext.getResources().getString(R.string.unkonw_error), Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * Group 的点击交由系统处理（展开/收起）
	 */
	private void setSendHistoryGroupLintener() {
		mHistorySendExpandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					// Returning false lets ExpandableListView toggle the group, which in turn
					// fires the expand and collapse listeners.
					@Override
					public boolean onGroupClick(ExpandableListView expandable,
							View view, int groupPosition, long id) {
						// 返回false 系统会自动处理点击事件,
						// 返回true，自己处理点击事件，系统不会管了
						return false;
					}
				});
	}

	private void initData() {
		mQueryHistorySendHandler = new AsynQueryHistorySendHandler(
				mContext.getContentResolver());
		// 查询url.
		Uri uri = DatabaseSettings.HistoryRecord.HISTORY_URI;
		// Restricts rows to send records by comparing receive_type with SEND's integer value,
		// written as a quoted literal.
		String selection = "receive_type" + " = " + "'"
				+ ShareRecord.ShareType.SEND.toInt() + "'";
		// Sorting by data_type first is what makes grouping work: onQueryComplete only merges
		// adjacent rows of equal type. Without it one type could appear as several groups. Within
		// a type, rows run newest first.
		String sortOrder = "data_type" + "," + "date"
				+ " desc";
		mQueryHistorySendHandler.startQuery(0, null, uri, null, selection,
				null, sortOrder);
	}

	/**
	 * AsyncQueryHandler runs the query off the calling thread and delivers onQueryComplete on the
	 * thread that created the handler, here the one that called init.
	 */
	public final class AsynQueryHistorySendHandler extends AsyncQueryHandler {

		public AsynQueryHistorySendHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor skips grouping: the cursor is closed if open, loading is
			// hidden and the no-data view is shown.
			if (null != cursor && cursor.getCount() > 0) {
				// Column indices are resolved once before the loop; getColumnIndexOrThrow throws
				// IllegalArgumentException if any column is absent.
				if (cursor.moveToFirst()) {
					// 主键id
					int ID_INDEX = cursor.getColumnIndexOrThrow("_id");
					// 用户名称
					int USER_NAME_INDEX = cursor
							.getColumnIndexOrThrow("user_name");
					// 用户头像
					int UNSER_ICON_INDEX = cursor
							.getColumnIndexOrThrow("user_icon");
					// 传输日期
					int DATE_INDEX = cursor.getColumnIndexOrThrow("date");
					// 文件ID
					int DATA_ID_INDEX = cursor
							.getColumnIndexOrThrow("data_id");
					// 文件名称
					int DATA_NAME_INDEX = cursor
							.getColumnIndexOrThrow("data_name");
					// 文件类型
					int DATA_TYPE_INDEX = cursor
							.getColumnIndexOrThrow("data_type");
					// 文件大小
					int DATA_SIZE_INDEX = cursor
							.getColumnIndexOrThrow("data_size");
					// 小略图路径
					int THUMBNAIL_PATH_INDEX = cursor
							.getColumnIndexOrThrow("thumbnail_path");
					// 文件路径
					int FILE_PATH_INDEX = cursor
							.getColumnIndexOrThrow("file_path");
					// 接收类型
					int RECEIVE_TYPE_INDEX = cursor
							.getColumnIndexOrThrow("receive_type");

					String dataType;
					// Holds the group being filled; a new group starts whenever a row's type
					// differs from this group's contentType. Example: rows APP, APP, PHOTO give
					// two groups of sizes 2 and 1.
					HistoryGroup historyGroup = null;
					do {
						History history = new History();
						history.setId(cursor.getLong(ID_INDEX));
						history.setUserName(cursor.getString(USER_NAME_INDEX));
						// 用户头像
						history.setUserIcon(cursor.getInt(UNSER_ICON_INDEX));
						// 时间戳
						history.setDate(cursor.getLong(DATE_INDEX));
						history.setDataId(cursor.getString(DATA_ID_INDEX));
						history.setDataName(cursor.getString(DATA_NAME_INDEX));
						// 文件类型
						history.setDataType(cursor.getString(DATA_TYPE_INDEX));
						history.setDataSize(cursor.getLong(DATA_SIZE_INDEX));
						history.setFilePath(cursor.getString(FILE_PATH_INDEX));
						// 小略图路径
						history.setThumbnailPath(cursor
								.getString(THUMBNAIL_PATH_INDEX));
						// 接收类型
						history.setReceiveType(cursor.getInt(RECEIVE_TYPE_INDEX));

						dataType = history.getDataType();
						if (historyGroup == null) {
							// 传输时间
							historyGroup = new HistoryGroup(mContext,
									dataType); // 给group
							historyGroup.dataList = new ArrayList<History>();
							// The group's date comes from its first row, the newest one given the
							// date-descending sort.
							historyGroup.lastSendDate = getDateTime(history
									.getDate());
							// 数据的总大小
							historyGroup.recordSize = DatabaseSettings.HistoryRecord
									.getSizeByContentType(mContext, dataType,
											history.getReceiveType());
							// The size total is fetched once per group, using the first row's type
							// and receive type.
							mDataGroups.add(historyGroup);
						} else if (!dataType
								.equals(historyGroup.contentType)) {
							historyGroup = new HistoryGroup(mContext,
									dataType); // 给group
							historyGroup.dataList = new ArrayList<History>();
							// 传输时间
							historyGroup.lastSendDate = getDateTime(history
									.getDate());
							// 数据的总大小
							historyGroup.recordSize = DatabaseSettings.HistoryRecord
									.getSizeByContentType(mContext, dataType,
											history.getReceiveType());
							mDataGroups.add(historyGroup);
						}
						// 添加child到group
						historyGroup.dataList.add(history);
					} while (cursor.moveToNext());
					// The cursor is closed once all rows are read, before the views are updated.
					if (!cursor.isClosed()) {
						cursor.close();
					}
					mHistorySendLoadLayout.setVisibility(View.GONE);
					mAdapter.loadData(mDataGroups);
					// expandGroup(0) fires the expand listener, which sets mLastGroupPosition to 0
					// and marks group 0 open in the adapter.
					mHistorySendExpandableList.expandGroup(0);
				}
			} else {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
				mHistorySendLoadLayout.setVisibility(View.GONE);
				mHistorySendNoDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void setActivity(Activity activity) {

	}

	@Override
	public boolean hasInit() {
		// BaseTab callers use this to decide whether init still needs to run.
		return mInitialized;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone, building a new formatter
	 * on every call; 0 gives 1970-01-01 in UTC.
	 */
	public String getDateTime(long mills) {
		Date date = new Date(mills);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initSelected() {

	}

	public void onDestory() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// this must come after init and only once.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
}
