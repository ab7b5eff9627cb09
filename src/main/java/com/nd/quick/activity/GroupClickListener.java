/*
 * Leaves group clicks to the list itself.
 */
package com.nd.quick.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {
    final SelectedFileActivity activity;

    GroupClickListener(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int groupPosition, long id) {
        // Returning false lets the ExpandableListView apply its default expand or collapse to the
        // tapped group.
        return false;
    }
}
