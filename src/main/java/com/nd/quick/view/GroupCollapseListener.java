/*
 * Records a collapsed group as false in the adapter's expanded-state map, and skips the update
 * when the adapter has no map.
 */
package com.nd.quick.view;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final HistoryTabView owner;
    
	GroupCollapseListener(HistoryTabView view) {
	    owner = view;
	}

	@Override
	public final void onGroupCollapse(int groupPosition) {
	    if (owner.adapter.getExpandedStates() != null) {
	        owner.adapter.getExpandedStates().put(groupPosition, false);
	    }
	}
}
