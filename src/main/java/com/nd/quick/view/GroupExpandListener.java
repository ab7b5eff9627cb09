/*
 * Keeps at most one group open: expanding a group collapses the previously expanded one, then
 * stores the new position and marks it true.
 */
package com.nd.quick.view;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final HistoryTabView owner;

    GroupExpandListener(HistoryTabView view) {
        owner = view;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // For example, with group 0 open, expanding group 2 collapses group 0, which also fires
        // the collapse listener and marks 0 as false.
        if (owner.expandedGroup != -1 &&
                owner.adapter.getGroupCount() > 1 &&
                        owner.expandedGroup != groupPosition) {
            owner.listView.collapseGroup(owner.expandedGroup);
        }
        owner.expandedGroup = groupPosition;
        if (owner.adapter.getExpandedStates() != null) {
            owner.adapter.getExpandedStates().put(groupPosition, true);
        }
    }
}
