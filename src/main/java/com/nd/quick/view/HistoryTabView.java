/*
 * Builds the sent-history tab. initialize inflates an expandable list with loading and empty
 * views, wires the four list listeners, starts a load of records whose receive type is SEND, and
 * registers a receiver that can show the empty view. The load callback runs readGroups, which
 * fills the groups list; the adapter and the child-click listener then read that list by position.
 * The expand listener shares expandedGroup, and release must only follow initialize.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.lenovo.channel.base.ShareRecord.ShareType;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.HistoryAdapter;
import com.nd.quick.history.HistoryLoader;
import com.nd.quick.history.HistoryManager;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.item.ShareRecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HistoryTabView extends FrameLayout implements View.OnClickListener {

	Context context;
	ExpandableListView listView;
	HistoryAdapter adapter;
	View loadingView;
	View emptyView;
	/**
	 * readGroups appends categories here without clearing the list first and returns this same
	 * list, which the adapter and ChildClickListener then use.
	 */
	List groups = new ArrayList();
	/**
	 * A value of -1 means no group has been expanded yet; GroupExpandListener updates it.
	 */
	int expandedGroup = -1;
	/**
	 * Guards initialize so that the views, listeners, load and receiver are set up only once.
	 */
	private boolean initialized = false;
	private BroadcastReceiver noDataReceiver = new NoDataReceiver(this);

	public HistoryTabView(Context context) {
		super(context);
		this.context = context;
	}

	// Groups the cursor rows by data type into the view's group list; closes the cursor once read.
	static List readGroups(HistoryTabView tabView, Cursor cursor) {
		List result;
		// A null cursor, an empty one, or one that cannot move to its first row all yield null,
		// and the cursor is closed when there is one.
		if ((cursor == null) || (cursor.getCount() <= 0)
				|| (!cursor.moveToFirst())) {
			if (cursor != null) {
				cursor.close();
			}
			result = null;
		} else {
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int userNameIndex = cursor.getColumnIndexOrThrow("user_name");
			int userIconIndex = cursor.getColumnIndexOrThrow("user_icon");
			int dateIndex = cursor.getColumnIndexOrThrow("date");
			int dataIdIndex = cursor.getColumnIndexOrThrow("data_id");
			int dataNameIndex = cursor.getColumnIndexOrThrow("data_name");
			int dataTypeIndex = cursor.getColumnIndexOrThrow("data_type");
			int dataSizeIndex = cursor.getColumnIndexOrThrow("data_size");
			int thumbnailIndex = cursor.getColumnIndexOrThrow("thumbnail_path");
			int filePathIndex = cursor.getColumnIndexOrThrow("file_path");
			int receiveTypeIndex = cursor.getColumnIndexOrThrow("receive_type");
			ContentCategory category = null;
			do {
				ShareRecordInfo info = new ShareRecordInfo();
				info.setRecordId(cursor.getLong(idIndex));
				info.setUserName(cursor.getString(userNameIndex));
				info.setUserIcon(cursor.getInt(userIconIndex));
				info.setTime(cursor.getLong(dateIndex));
				info.setDataId(cursor.getString(dataIdIndex));
				info.setName(cursor.getString(dataNameIndex));
				info.setDataType(cursor.getString(dataTypeIndex));
				info.setSize(cursor.getLong(dataSizeIndex));
				info.setEncodedPath(cursor.getString(filePathIndex));
				info.setThumbnailPath(cursor.getString(thumbnailIndex));
				info.setReceiveType(cursor.getInt(receiveTypeIndex));
				String type = info.getDataType();
				// Rows arrive sorted by data type, so a new category starts only when the type
				// changes from the previous row. For example, types MUSIC, MUSIC, PHOTO give two
				// categories holding two items and one item.
				if ((category == null) || (!type.equals(category.type))) {
					category = new ContentCategory(tabView.context, type);
					category.items = new ArrayList();
					long time = info.getTime();
					Date date = new Date(time);
					// The summary comes from the first row of each group, which under
					// date-descending order is the group's newest record.
					category.summary = new SimpleDateFormat("yyyy-MM-dd").format(date);
					// The count comes from HistoryManager for this type and receive type, not from
					// the number of rows read here.
					category.count = HistoryManager.getTotalSize(
							tabView.context, type, info.getReceiveType());
					tabView.groups.add(category);
				}
				category.items.add(info);
			} while (cursor.moveToNext());
			if (!cursor.isClosed())
				cursor.close();
			result = tabView.groups;
		}
		return result;
	}

	public final void initialize() {
		if (!this.initialized) {
			// Fills the parent in both directions.
			setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			View view = LayoutInflater.from(context).inflate(R.layout.anyshare_view_history_tab, null);
			listView = ((ExpandableListView) view.findViewById(R.id.historytab_expandable_list));
			loadingView = ViewFactory.createLoadingView(context, view);
			emptyView = ViewFactory.createNoDataView(context, view, R.string.anyshare_history_record_nofound);

			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			adapter = new HistoryAdapter(context,false);
			listView.setAdapter(adapter);
			listView.setGroupIndicator(null);
			listView.setOnGroupClickListener(new GroupClickListener(this));
			listView.setOnChildClickListener(new ChildClickListener(this));
			listView.setOnGroupExpandListener(new GroupExpandListener(this));
			listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
			addView(view);

			// Matches only rows whose receive_type equals SEND's integer code, so this tab lists
			// sent items only.
			String selection = "receive_type = '"+ShareType.SEND.toInt()+"'";
			HistoryLoader.load(this.context, new SendHistoryLoadCallback(this, selection));
			
			// Registered after emptyView exists, because NoDataReceiver shows that view as soon as
			// the broadcast arrives.
			context.registerReceiver(noDataReceiver, new IntentFilter("Bcast_Action_History_Send_Tab_No_Data"));
			
			this.initialized = true;
		}
	}

	public final boolean isInitialized() {
		return this.initialized;
	}
	
	/**
	 * Must follow initialize, since unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	public final void release(){
		context.unregisterReceiver(noDataReceiver);
	}

	@Override
	public final void onClick(View view) {
	}

}
