/*
 * Keeps at most one group open when the list has more than one group, and records each expansion
 * in the owner and the adapter.
 */
package com.nd.quick.view;

import android.widget.ExpandableListView;

final class HistoryGroupExpandListener
    implements ExpandableListView.OnGroupExpandListener {

  HistoryGroupExpandListener(HistoryView historyView) {
    this.owner = historyView;
  }

  @Override
  public final void onGroupExpand(int groupPosition) {
    // Example: group 0 is open and group 2 expands. Group 0 is collapsed, which fires the collapse
    // listener; then expandedGroup becomes 2 and its state is set to true.
    if (owner.expandedGroup != -1
        && owner.adapter.getGroupCount() > 1
                    && owner.expandedGroup != groupPosition ) {
                owner.historyList.collapseGroup(owner.expandedGroup);
            }
            owner.expandedGroup = groupPosition;
            if (owner.adapter.getExpandedStates() != null) {
      owner.adapter.getExpandedStates()
                        .put ( groupPosition, true );
            }
  }

  final HistoryView owner;

}
