/*
 * Handles a tap on one child row of the selected-files list by toggling that entry in the
 * adapter's selected list, swapping the row's check image, moving the group's selected count by
 * one and keeping the group's checked flag in step with that count.
 */
package com.nd.quick.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.TypedEntry;

import java.util.List;

final class ChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {
    final SelectedFileActivity activity;

    ChildClickListener(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int groupPosition, int childPosition, long id) {
        TypedEntry typedentry = (TypedEntry) activity.selectedAdapter.getChild(groupPosition, childPosition);
        ImageView imageview = (ImageView) view.findViewById(R.id.selected_file_check);
        List list = activity.selectedAdapter.getSelectedItems();
        // A click toggles the child. groupCounts must already hold an entry for the group, because
        // it is unboxed before being moved by one.
        if (list.contains(typedentry)) {
            list.remove(typedentry);
            imageview.setImageDrawable(null);
            activity.groupCounts.put(groupPosition, ((Integer) activity.groupCounts.get(groupPosition)).intValue() - 1);
            // Removing any child clears the group's checked flag, and the list is refreshed only
            // when that flag actually changes.
            if (((Boolean) activity.selectedAdapter.getGroupCheckedStates().get(groupPosition)).booleanValue()) {
                activity.selectedAdapter.getGroupCheckedStates().put(groupPosition, false);
                activity.selectedAdapter.notifyDataSetChanged();
            }
        } else {
            list.add(typedentry);
            imageview.setImageResource(R.drawable.common_checkbox_checked);
            // Counts and sizes are Integers compared with equals just below, so in a group of 3
            // children a count going from 2 to 3 marks the group checked; a group with no
            // groupSizes entry is never marked.
            activity.groupCounts.put(groupPosition, ((Integer) activity.groupCounts.get(groupPosition)).intValue() + 1);
            // the whole group counts as checked once all its children are selected
            if (activity.groupCounts.get(groupPosition).equals(activity.groupSizes.get(groupPosition))) {
                activity.selectedAdapter.getGroupCheckedStates().put(groupPosition, true);
                activity.selectedAdapter.notifyDataSetChanged();
            }
        }
        // Returning true marks the click as handled.
        return true;
    }
}
