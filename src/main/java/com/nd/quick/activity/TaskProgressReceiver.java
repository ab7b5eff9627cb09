/*
 * Applies transfer broadcasts to the receive screen. A new-task broadcast adds its session to the
 * group adapter, a progress broadcast updates the matching row through the registered view
 * holders, and an error broadcast marks a session's unfinished tasks as failed. After session
 * changes, each group is expanded or collapsed from its session's finished state.
 */
package com.nd.quick.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.quick.item.TransferSession;
import com.nd.quick.item.TransferTask;
import com.nd.quick.service.ReceiveService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class TaskProgressReceiver extends BroadcastReceiver {
    final ReceiveActivity activity;
    /**
     * Holders are registered through addItemHolder, and because this is a set, adding the same
     * holder twice keeps only one.
     */
    private HashSet itemHolders = new HashSet();

    TaskProgressReceiver(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }

    // Finished groups are collapsed, running ones expanded.
    private void updateGroupExpansion() {
        int i = 0;
        for (int j = activity.groupAdapter.getGroupCount(); i < j; i++) {
            if (((TransferSession) activity.groupAdapter.getGroup(i)).isFinished()) {
                activity.fileList.collapseGroup(i);
            } else {
                activity.fileList.expandGroup(i);
            }
        }

    }

    public final void addItemHolder(TaskViewHolder taskviewholder) {
        itemHolders.add(taskviewholder);
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("Bcast_Action_New_Task".equals(action)) {
            long groupId = intent.getLongExtra("group_id", -1L);
            TransferSession session = ReceiveService.findGroupById(groupId);
            // The session is shown only when the service knows the id and the adapter exists; a
            // missing group_id reads as -1.
            if (session != null && activity.groupAdapter != null) {
                activity.groupAdapter.addGroup(session);
                updateGroupExpansion();
                activity.setDataVisible(true);
            }
        }
        TaskViewHolder taskviewholder;
        float progress;
        TransferSession failedSession;
        if ("Bcast_Action_Progress_Update".equals(action)) {
            long taskId = intent.getLongExtra("task_id", -1L);
            Iterator iterator = itemHolders.iterator();
            // This is a linear search by task id. Each holder's task must be a TransferTask for
            // the cast, and when nothing matches the holder ends up null.
            do {
                if (!iterator.hasNext()) {
                    taskviewholder = null;
                    break;
                }
                taskviewholder = (TaskViewHolder) iterator.next();
            } while (((TransferTask)taskviewholder.task).id != taskId);
            if (taskviewholder != null) {
                progress = intent.getFloatExtra("Progress", -1F);
                taskviewholder.progressBar.setProgress(progress);
                // A progress of 42.5 shows as "42.5%", and a missing extra shows as "-1.0%".
                taskviewholder.percentView.setText((new StringBuilder(String.valueOf(progress))).append("%").toString());
                // Only an exact 100 enables the action button, and nothing here disables it again.
                if (progress == 100F) {
                    taskviewholder.actionButton.setEnabled(true);
                }
            }
        } else if ("Bcast_Action_Task_Error".equals(action)) {
            int errorCode = intent.getIntExtra("Error_Code", -1);
            // Only error codes 1, 7 and 8 are acted on; any other code, including the -1 default,
            // is ignored.
            switch (errorCode) {
                case 1:
                case 7:
                case 8:
                    long errorGroupId = intent.getLongExtra("group_id", -1L);
                    failedSession = ReceiveService.findGroupById(errorGroupId);
                    if (failedSession != null && failedSession.isStarted()) {
                        List list = failedSession.getFiles();
                        for (int k = 0; k < list.size(); k++) {
                            TransferTask transfertask = (TransferTask) list.get(k);
                            int percent = transfertask.getPercent();
                            // Tasks already at 100 percent keep their state, and every other task
                            // is marked finished with the error code.
                            if (percent != 100) {
                                transfertask.finished = true;
                                transfertask.errorCode = errorCode;
                            }
                        }

                        // Expansion is re-evaluated before the adapter refresh, so the sessions
                        // redraw with their new state.
                        if (activity.groupAdapter != null) {
                            updateGroupExpansion();
                            activity.groupAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }
}
