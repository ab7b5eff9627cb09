/*
 * Fills the selected-files adapter from the activity's loaded groups and items when a message
 * arrives, and hides the loading view.
 */
package com.nd.quick.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ListUpdateHandler extends Handler {
    final SelectedFileActivity activity;

    ListUpdateHandler(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    public final void handleMessage(Message message) {
        // With no groups the message is ignored and the loading view stays; this guard also keeps
        // expandGroup(0) in range.
        if (activity.groups.size() > 0) {
            SelectedFileActivity.access$100(activity);
            activity.loadingView.setVisibility(View.GONE);
            activity.selectedAdapter.setGroups(activity.groups);
            activity.selectedAdapter.setItems(activity.allItems);
            activity.selectedAdapter.setGroupSizes(activity.groupSizes);
            activity.selectedAdapter.setGroupCounts(activity.groupCounts);
            activity.fileList.expandGroup(0);
        }
    }
}
