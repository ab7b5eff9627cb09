/*
 * Loads history rows for a HistoryView. execute queries the history table with the given filter,
 * ordered by data type and then by newest date, and passes the cursor to HistoryView.readGroups.
 * onResult hides the loading view, then either shows the no-record view or gives the adapter the
 * owner's groups and opens the first group.
 */
package com.nd.quick.view;

import android.database.Cursor;
import android.view.View;

import com.nd.quick.history.HistoryTask;

import java.util.List;

final class HistoryLoadCallback implements HistoryTask {
	private final String selection;
    final HistoryView owner;

	HistoryLoadCallback(HistoryView owner, String selection) {
		this.owner = owner;
		this.selection = selection;
	}

	@Override
	public final Object execute(data.sqlite.access.HistoryDatabase database) {
		Cursor cursor = database.query("history", null,
				selection, "data_type,date desc");
		return HistoryView.readGroups(owner, cursor);
	}
	
	@Override
	public final void onResult(Object result) {
		List groupList = ((List) result);
		if (groupList == null || groupList.size() == 0) {
			owner.loadingView.setVisibility(View.GONE);
			owner.noRecordView.setVisibility(View.VISIBLE);
		} else {
			owner.loadingView.setVisibility(View.GONE);
			owner.adapter.setRecords(owner.groups);
			owner.historyList.expandGroup(0);
		}
	}
}
