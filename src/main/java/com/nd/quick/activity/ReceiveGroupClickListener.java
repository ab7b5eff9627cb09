/*
 * Toggles the finished flag of the TransferSession under a tapped group header in the receive
 * list. It returns false, so the ExpandableListView still performs its default expand or collapse.
 */
package com.nd.quick.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.nd.quick.item.TransferSession;

final class ReceiveGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ReceiveActivity activity;

    ReceiveGroupClickListener(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandablelistview,
            View view, int groupPosition, long id) {
        TransferSession session = (TransferSession) activity.groupAdapter.getGroup(groupPosition);
        session.setFinished(!session.isFinished());
        return false;
    }
}
