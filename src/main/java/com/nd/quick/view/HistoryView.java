/*
 * Shows received-transfer history as an expandable list grouped by content type. initView inflates
 * the layout, attaches the adapter and four listener helpers, and starts HistoryLoader with a
 * callback that carries a receive-type filter. It also registers a receiver for a no-data
 * broadcast, which release unregisters. parseGroups turns a history cursor into ContentCategory
 * groups stored on the view, and the click listener indexes them by position. expandedGroup is
 * shared with the expand listener so that only one group stays open.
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

import com.lenovo.channel.base.ShareRecord;
import com.nd.android.anyshare.R;
import com.nd.quick.adapter.HistoryAdapter;
import com.nd.quick.db.HistoryHelper;
import com.nd.quick.history.HistoryLoader;
import com.nd.quick.item.ShareRecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HistoryView extends FrameLayout implements View.OnClickListener {

  Context context;
  View loadingView;
  View noRecordView;
  ExpandableListView historyList;
  HistoryAdapter adapter;
  private boolean initialized = false;
  /**
   * Filled by parseGroups and read by HistoryChildClickListener using group and child positions.
   */
  List<com.nd.quick.item.ContentCategory> groups =
      new ArrayList<com.nd.quick.item.ContentCategory>();
  /**
   * Position of the last expanded group, or -1 before any expansion. HistoryGroupExpandListener
   * writes it.
   */
  int expandedGroup = -1;

  private BroadcastReceiver noDataReceiver = new HistoryNoDataReceiver(this);

  public HistoryView(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Returns null when the cursor is null or empty, or can't move to its first row. Otherwise it
   * reads every row, appends groups to the view's groups list and closes the cursor. A missing
   * column throws from getColumnIndexOrThrow.
   */
  static List<com.nd.quick.item.ContentCategory> parseGroups(
      HistoryView historyView, Cursor cursor) {
    if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
      return null;
    }
    int idIndex = cursor.getColumnIndexOrThrow("_id");
    int userNameIndex = cursor.getColumnIndexOrThrow("user_name");
    int userIconIndex = cursor.getColumnIndexOrThrow("user_icon");
    int dateIndex = cursor.getColumnIndexOrThrow("date");
    int dataIdIndex = cursor.getColumnIndexOrThrow("data_id");
    int dataNameIndex = cursor.getColumnIndexOrThrow("data_name");
    int dataTypeIndex = cursor.getColumnIndexOrThrow("data_type");
    int dataSizeIndex = cursor.getColumnIndexOrThrow("data_size");
    int thumbnailPathIndex = cursor.getColumnIndexOrThrow("thumbnail_path");
    int filePathIndex = cursor.getColumnIndexOrThrow("file_path");
    int receiveTypeIndex = cursor.getColumnIndexOrThrow("receive_type");
    com.nd.quick.item.ContentCategory category = null;
    do {
      ShareRecordInfo record = new ShareRecordInfo();
      record.setId(cursor.getLong(idIndex));
      record.setUserName(cursor.getString(userNameIndex));
      record.setUserIcon(cursor.getInt(userIconIndex));
      record.setDate(cursor.getLong(dateIndex));
      record.setDataId(cursor.getString(dataIdIndex));
      record.setDataName(cursor.getString(dataNameIndex));
      record.setDataType(cursor.getString(dataTypeIndex));
      record.setDataSize(cursor.getLong(dataSizeIndex));
      record.setPath(cursor.getString(filePathIndex));
      record.setThumbnailPath(cursor.getString(thumbnailPathIndex));
      record.setReceiveType(cursor.getInt(receiveTypeIndex));
      String type = record.getDataType();
      // consecutive records of the same type share one group
      if (category == null || !type.equals(category.type)) {
        // Only a change from the previous row's type starts a new group, so rows typed A, A, B, A
        // give three groups: A with 2 records, B with 1 and A with 1. Each group's date and title
        // come from its first record, with the date formatted as year-month-day in the default
        // time zone.
        category = new com.nd.quick.item.ContentCategory(historyView.context, type);
        category.items = new ArrayList<>();
        long time = record.getDate();
        Date date = new Date(time);
        category.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
        category.title = HistoryHelper.getGroupTitle(historyView.context, type,
            record.getReceiveType());
        historyView.groups.add(category);
      }
      category.items.add(record);
    } while (cursor.moveToNext());
    if (!cursor.isClosed()) {
      cursor.close();
    }
    // Returns the view's own list, which also still holds any groups added by earlier calls.
    return historyView.groups;
  }

  public final void initView() {
    if(initialized) {
      return;
    }
    // FILL_PARENT is the older name for MATCH_PARENT.
    setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.FILL_PARENT));

    View contentView =
        LayoutInflater.from(context).inflate(R.layout.anyshare_view_history_tab, null);

    historyList = (ExpandableListView)contentView.findViewById(R.id.historytab_expandable_list);

    // Starts visible, with the empty view hidden. This class only sets that initial state and
    // never toggles it later.
    loadingView = com.nd.hilauncherdev.framework.ViewFactory.createLoadingView(context, contentView);
    noRecordView =
        com.nd.hilauncherdev.framework.ViewFactory.createEmptyView(context, contentView,
            R.string.anyshare_history_record_nofound);
    loadingView.setVisibility(View.VISIBLE);
    noRecordView.setVisibility(View.GONE);

    adapter = new HistoryAdapter(context, true);
    historyList.setAdapter(adapter);
    historyList.setGroupIndicator(null);

    historyList.setOnGroupClickListener(new HistoryGroupClickListener(this));
    historyList.setOnChildClickListener(new HistoryChildClickListener(this));
    historyList.setOnGroupExpandListener(new HistoryGroupExpandListener(this));
    historyList
        .setOnGroupCollapseListener(new HistoryGroupCollapseListener(this));

    addView(contentView);

    // Limits the loaded history to received records. The filter quotes the integer form of the
    // receive type.
    String filter =
        "receive_type = '" + ShareRecord.ShareType.RECEIVE.toInt() + "'";

    HistoryLoader.load(context, new HistoryLoadCallback(this, filter));

    context.registerReceiver(noDataReceiver, new IntentFilter(
        "Bcast_Action_History_Recv_Tab_No_Data"));

    initialized = true;
  }

  public final boolean isInitialized() {
    return initialized;
  }

  /**
   * Unregisters without checking initialized, so call it only after initView.
   */
  public final void release() {
    context.unregisterReceiver(noDataReceiver);
  }

  /**
   * Click handler with no action.
   */
  @Override
  public final void onClick(View v) {
  }

}
