/*
 * Returns false for every group tap, leaving the expandable list to expand or collapse the group
 * through its default handling.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final HistoryTabView owner;

    GroupClickListener(HistoryTabView view) {
        owner = view;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
}
