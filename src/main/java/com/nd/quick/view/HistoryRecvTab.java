/*
 * Shows the received-transfer history as an expandable list with one group per data type. init
 * builds the view once, starts an asynchronous content-provider query and registers a broadcast
 * receiver. The query callback turns cursor rows into HistoryGroup objects in mDataGroups, hands
 * them to the adapter and expands the first group. Expand and collapse listeners keep at most one
 * group open and mirror the open state into the adapter, and a child click opens or installs the
 * received file according to its type. onDestory unregisters the receiver, so it must only be
 * called after init.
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
import android.view.ViewGroup;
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

public class HistoryRecvTab extends FrameLayout implements BaseTab ,View.OnClickListener{
	
	/**
	 * Guards init so the layout is inflated and the receiver registered only once; hasInit reports
	 * it.
	 */
	private boolean mInitialized = false;
	private View mHistoryRecvLoadLayout;
	private View mHistoryRecvNoDataView;
	private ExpandableListView mHistoryRecvExpandableList;
	private Context mContext;
	private HistoryExpandableAdapter mAdapter;
	/**
	 * Filled only by the query callback, in cursor order. Child clicks index into it with the
	 * list's group and child positions, so it must stay in step with what the adapter was loaded
	 * with.
	 */
	private List<HistoryGroup> mDataGroups = new ArrayList<HistoryGroup>();
	/**
	 * Position of the most recently expanded group, -1 until the first expansion; the
	 * expandGroup(0) after loading sets it to 0.
	 */
	private int mLastGroupPosition = -1;
	private AsynQueryHistoryRecvHandler mQueryHistoryRecvHandler;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the no-data action reveals the empty-state view; the load layout
			// and list keep their current visibility.
			mHistoryRecvNoDataView.setVisibility(View.VISIBLE);
		}
	};

	
	public HistoryRecvTab(Context context) {
		super(context);
		mContext = context;
	}
	
	public HistoryRecvTab(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}

	@Override
	public void init() {
		if (!mInitialized) {
			this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			
			final View mHistoryRecvTab = layoutInflater.inflate(R.layout.anyshare_view_history_tab, null);
			mHistoryRecvExpandableList = (ExpandableListView) mHistoryRecvTab.findViewById(R.id.historytab_expandable_list);
			mHistoryRecvLoadLayout = ViewFactory.getNomalErrInfoView(mContext, mHistoryRecvTab, 1);
			mHistoryRecvNoDataView = ViewFactory.getNoDataInfoView(mContext, mHistoryRecvTab, 0, R.string.anyshare_history_record_nofound);
			// The load layout starts visible and the empty view hidden; onQueryComplete hides the
			// load layout once the result arrives.
			mHistoryRecvLoadLayout.setVisibility(View.VISIBLE);
			mHistoryRecvNoDataView.setVisibility(View.GONE);
			
			mAdapter = new HistoryExpandableAdapter(mContext, true);
			mHistoryRecvExpandableList.setAdapter(mAdapter);
			mHistoryRecvExpandableList.setGroupIndicator(null);
			setRecvHistoryGroupLintener();
			setRecvHistoryChildLintener();
			setRecvHistoyrGroupOnExpandAndCollapse();
			addView(mHistoryRecvTab);
			initData();
			
			// Registered on mContext; unregistering in onDestory without this registration having
			// happened throws IllegalArgumentException.
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_History_Recv_Tab_No_Data"));
			mInitialized = true;
		}
	}
	
	private void setRecvHistoyrGroupOnExpandAndCollapse() {
		mHistoryRecvExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
			public void onGroupExpand(int groupPosition) {
				// When more than one group exists, expanding a different group collapses the
				// previous one, e.g. expanding group 2 while group 0 is open closes group 0.
				if (mLastGroupPosition != -1 && mAdapter.getGroupCount()>1) {
					if (mLastGroupPosition != groupPosition) {
						mHistoryRecvExpandableList.collapseGroup(mLastGroupPosition);
					}
				}
				mLastGroupPosition = groupPosition;
				if (mAdapter.getGroupOpen() != null) {
					mAdapter.getGroupOpen().put(groupPosition, true);
				}
			}
		});
        
		mHistoryRecvExpandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() { 
			public void onGroupCollapse(int groupPosition) {
				if (mAdapter.getGroupOpen() != null) {
					mAdapter.getGroupOpen().put(groupPosition, false);
				}
			}
		});
	}
	
	/**
	 * 为ExpandList列表的孩子子条目设置OnChildClickListener
	 */
	private void setRecvHistoryChildLintener() {

		mHistoryRecvExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				HistoryGroup historyGroup = mDataGroups.get(groupPosition);
				History h = historyGroup.dataList.get(childPosition);
				// Dispatches on the stored type string compared with ContentType names. Every
				// opener that reports failure, and every missing APK file, produces the same
				// unknown-error toast.
				String contentType = h.getDataType();
				
				String filePath = h.getFilePathDeocde();
				// App entries are installed only if the file is still on disk.
				if (contentType.equals(ContentType.APP.toString())) {
					File f = new File(filePath);
					if (f.exists()) {
						AppUtils.installApp(mContext, filePath);
					} else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),
								Toast.LENGTH_SHORT).show();
					}
				} else if (contentType.equals(ContentType.PHOTO.toString())) {
					if (!AppUtils.openPhotoBySys(mContext, filePath)) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),
								Toast.LENGTH_SHORT).show();
					}
				} else if (contentType.equals(ContentType.MUSIC.toString())) {
					if (!AppUtils.openMusic(mContext, filePath)) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),
								Toast.LENGTH_SHORT).show();
					}
				} else if (contentType.equals(ContentType.VIDEO.toString())) {
					if (!AppUtils.openVideo(mContext, filePath)) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),
								Toast.LENGTH_SHORT).show();
					}
				} else if (contentType.equals(ContentType.FILE.toString())) {
					// Generic files are routed by the code AppUtils.fileType returns for the path.
					// The four handled codes reuse the photo, music, video and install actions
					// above, and any other code shows the error toast.
					int fileFormat = AppUtils.fileType(filePath);
					switch (fileFormat) {
						case 6:	
							if(!AppUtils.openPhotoBySys(mContext, filePath)){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),Toast.LENGTH_SHORT).show();
							}
							break;
						case 5:
							if(!AppUtils.openMusic(mContext, filePath)){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),Toast.LENGTH_SHORT).show();
							}
							break;
						case 4:
							if (!AppUtils.openVideo(mContext, filePath)) {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),Toast.LENGTH_SHORT).show();
							}
							break;
						case 7:
							File f = new File(filePath);
							if (f.exists()) {
								AppUtils.installApp(mContext, filePath);
							} else {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							Toast.makeText(mContext, mContext.getResources().getString(R.string.unkonw_error),Toast.LENGTH_SHORT).show();
							break;
					}
				}
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}
	
	/**
	 * 为ExpandList列表的父条目设置OnGroupClickListener
	 */
	private void setRecvHistoryGroupLintener() {

		mHistoryRecvExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets ExpandableListView do its default expand or collapse on a
				// group tap, which then fires the listeners set above.
				return false;
			}
		});
	}
	
	//初始化数据
	private void initData() {
		mQueryHistoryRecvHandler = new AsynQueryHistoryRecvHandler(mContext.getContentResolver());
        Uri uri = DatabaseSettings.HistoryRecord.HISTORY_URI;
        // Restricts rows to receive records. The enum's int code is embedded in the SQL as a
        // quoted literal.
        String selection = "receive_type" + " = " + "'" + ShareRecord.ShareType.RECEIVE.toInt() + "'";
        // Sorting by data_type first is what keeps the grouping loop in onQueryComplete correct.
        // That loop starts a new group whenever the type differs from the previous row, so all
        // rows of one type must be adjacent. Date descending puts the newest record of each type
        // first.
        String orderBy = "data_type" + "," 
        				+ "date" + " desc";
        // The result arrives in onQueryComplete on the thread that created the handler.
        mQueryHistoryRecvHandler.startQuery(0, null, uri, null, selection, null, orderBy);
	}
	

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void setActivity(Activity activity) {
		
	}
	
	@Override
	public boolean hasInit() {
		return mInitialized;
	}
	
	@Override
	public void initSelected() {
	}
	
	/**
	 * Formats epoch milliseconds as a calendar date in the default time zone; e.g. 0 gives
	 * 1970-01-01 when that zone is UTC.
	 */
	public String getDateTime(long mills){
		Date date = new Date(mills);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	@Override
	public void onClick(View v) {
	}

	
	private final class AsynQueryHistoryRecvHandler extends AsyncQueryHandler {
		
		public AsynQueryHistoryRecvHandler(ContentResolver cr) {
			super(cr);
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor){
			// For a null or empty result, it closes any cursor, hides the load layout and shows
			// the empty-state view.
			if (cursor == null || cursor.getCount() <= 0){
				if (cursor != null) {
					cursor.close();
				}
				mHistoryRecvLoadLayout.setVisibility(View.GONE);
				mHistoryRecvNoDataView.setVisibility(View.VISIBLE);
				return;
			}
			
			if (cursor.moveToFirst()){
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider omits any
				// of these columns.
				final int ID_INDEX = cursor.getColumnIndexOrThrow("_id");
				final int USER_NAME_INDEX = cursor.getColumnIndexOrThrow("user_name");
				final int UNSER_ICON_INDEX = cursor.getColumnIndexOrThrow("user_icon");
				final int DATE_INDEX = cursor.getColumnIndexOrThrow("date");
				final int DATA_ID_INDEX = cursor.getColumnIndexOrThrow("data_id");
				final int DATA_NAME_INDEX = cursor.getColumnIndexOrThrow("data_name");
				final int DATA_TYPE_INDEX = cursor.getColumnIndexOrThrow("data_type");
				final int DATA_SIZE_INDEX = cursor.getColumnIndexOrThrow("data_size");
				final int THUMBNAIL_PATH_INDEX = cursor.getColumnIndexOrThrow("thumbnail_path");
				final int FILE_PATH_INDEX = cursor.getColumnIndexOrThrow("file_path");
				final int RECEIVE_TYPE_INDEX = cursor.getColumnIndexOrThrow("receive_type");
				
				History h = null;
				String contentType = "";
				HistoryGroup g = null;
				while (true) {
					h = new History();
					h.setId(cursor.getLong(ID_INDEX));
					h.setUserName(cursor.getString(USER_NAME_INDEX));
					h.setUserIcon(cursor.getInt(UNSER_ICON_INDEX));
					h.setDate(cursor.getLong(DATE_INDEX));
					h.setDataId(cursor.getString(DATA_ID_INDEX));
					h.setDataName(cursor.getString(DATA_NAME_INDEX));
					h.setDataType(cursor.getString(DATA_TYPE_INDEX));
					h.setDataSize(cursor.getLong(DATA_SIZE_INDEX));
					h.setFilePath(cursor.getString(FILE_PATH_INDEX));
					h.setThumbnailPath(cursor.getString(THUMBNAIL_PATH_INDEX));
					h.setReceiveType(cursor.getInt(RECEIVE_TYPE_INDEX));
					
					contentType = h.getDataType();
					// A new group starts each time the type changes; e.g. rows APP, APP, PHOTO
					// produce two groups holding two and one records. Because of the
					// date-descending order, the group's date comes from its first and newest row.
					// recordSize comes from a separate per-type lookup.
					if (g == null || !contentType.equals(g.contentType)) {
						g = new HistoryGroup(mContext, contentType);
						g.dataList = new ArrayList<History>();
						g.lastSendDate = getDateTime(h.getDate());
						g.recordSize = DatabaseSettings.HistoryRecord.getSizeByContentType(mContext, contentType, h.getReceiveType());
						mDataGroups.add(g);
					}
					g.dataList.add(h);
					if (!cursor.moveToNext()) {
						break;
					}
				}
				// By this point every row has been read into History objects, so the cursor is no
				// longer needed.
				if (!cursor.isClosed()) {
					cursor.close();
				}
				
				mHistoryRecvLoadLayout.setVisibility(View.GONE);
				mAdapter.loadData(mDataGroups);
				// Expanding the first group also fires the expand listener, which records 0 as the
				// last expanded position.
				mHistoryRecvExpandableList.expandGroup(0);
			}
		}
	}
	
	public void onDestory() {
		// Pairs with the registerReceiver call in init.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

}
