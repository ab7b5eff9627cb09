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

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        TypedEntry typedentry = (TypedEntry) activity.selectedAdapter.getChild(i, j);
        ImageView imageview = (ImageView) view.findViewById(R.id.selected_file_check);
        List list = activity.selectedAdapter.getSelectedItems();
        // A click toggles the child. groupCounts must already hold an entry for group i, because
        // it is unboxed before being moved by one.
        if (list.contains(typedentry)) {
            list.remove(typedentry);
            imageview.setImageDrawable(null);
            activity.groupCounts.put(i, ((Integer) activity.groupCounts.get(i)).intValue() - 1);
            // Removing any child unchecks the group. The adapter refreshes only when that state
            // actually changes.
            if (((Boolean) activity.selectedAdapter.getGroupCheckedStates().get(i)).booleanValue()) {
                activity.selectedAdapter.getGroupCheckedStates().put(i, false);
                activity.selectedAdapter.notifyDataSetChanged();
            }
        } else {
            list.add(typedentry);
            imageview.setImageResource(R.drawable.common_checkbox_checked);
            activity.groupCounts.put(i, ((Integer) activity.groupCounts.get(i)).intValue() + 1);
            // the whole group counts as checked once all its children are selected
            if (activity.groupCounts.get(i).equals(activity.groupSizes.get(i))) {
                activity.selectedAdapter.getGroupCheckedStates().put(i, true);
                activity.selectedAdapter.notifyDataSetChanged();
            }
        }
        // Returning true reports the click as handled.
        return true;
    }
}
