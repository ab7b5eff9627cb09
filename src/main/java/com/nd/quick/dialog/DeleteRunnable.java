/*
 * Removes each snapshotted history record from the database, flags it deleted, reports progress
 * every five items and finally signals success or cancellation.
 */
package com.nd.quick.dialog;

import com.nd.quick.custom.dialog.HistoryDelFileProgressDialog;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.History;

final class DeleteRunnable implements Runnable {

    final DeleteProgressDialog owner;

    DeleteRunnable(DeleteProgressDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void run() {
        int totalDeleteFile = owner.items.size();
        int deleteCount = 0;
        for (Object item : owner.items) {
            // Cancel is seen only between items; records already cleared stay cleared and keep
            // isDelete set.
            if (owner.cancelled) {
                break;
            }
            DatabaseSettings.HistoryRecord.clearRecord(owner.context, (History) item, true);
            ((History) item).isDelete = true;
            // 每删除5项刷新一次进度
            if (deleteCount % 5 == 0) {
                // deleteCount counts items finished before this one, so with 12 items the bar gets
                // 0, 41 and 83 percent.
                owner.progress = deleteCount * 100 / totalDeleteFile;
                owner.handler.sendEmptyMessage(HistoryDelFileProgressDialog.REMOVING);
            }
            deleteCount++;
        }
        // A cancel that arrives after the last item still ends with DELETE_CANCEL.
        if (!owner.cancelled) {
            owner.handler.sendEmptyMessage(HistoryDelFileProgressDialog.DELETE_SUCCESSED);
        } else {
            owner.handler.sendEmptyMessage(HistoryDelFileProgressDialog.DELETE_CANCEL);
        }
    }
}
