/*
 * Loads sent records for HistoryTabView. execute queries the history table with the receive-type
 * filter, ordered by data type and then by newest date, the adjacency readGroups relies on to
 * group rows. onResult hides the loading view, then shows the empty view for a null or empty list,
 * or gives the adapter the owner's groups.
 */
package com.nd.quick.view;

import android.database.Cursor;
import android.view.View;

import com.nd.quick.history.HistoryTask;

import java.util.List;

final class SendHistoryLoadCallback implements HistoryTask {
	private final String selection;
    final HistoryTabView owner;

	SendHistoryLoadCallback(HistoryTabView owner, String selection) {
		this.owner = owner;
		this.selection = selection;
	}

	@Override
	public final Object execute(data.sqlite.access.HistoryDatabase database) {
		Cursor cursor = database.query("history", null,
				selection, "data_type,date desc");
		return HistoryTabView.readGroups(owner, cursor);
	}

	@Override
	public final void onResult(Object result) {
		List groupList = ((List) result);
		if (groupList == null || groupList.size() == 0) {
			owner.loadingView.setVisibility(View.GONE);
			owner.emptyView.setVisibility(View.VISIBLE);
		} else {
			owner.loadingView.setVisibility(View.GONE);
			owner.adapter.setRecords(owner.groups);
			// Expanding group 0 passes through GroupExpandListener, which records it as the
			// expanded group.
			owner.listView.expandGroup(0);
		}
	}
}
