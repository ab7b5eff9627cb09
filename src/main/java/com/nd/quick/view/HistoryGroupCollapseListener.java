/*
 * When the adapter's expanded-state map exists, this marks the collapsed group as false in it,
 * keeping the map in step with the list.
 */
package com.nd.quick.view;

import android.widget.ExpandableListView;

final class HistoryGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

  HistoryGroupCollapseListener(HistoryView historyView) {
    this.owner = historyView;
  }

  @Override
  public final void onGroupCollapse(int groupPosition) {
    if (owner.adapter.getExpandedStates() != null) {
      owner.adapter.getExpandedStates().put(groupPosition, false);
    }
  }

  final HistoryView owner;
}
