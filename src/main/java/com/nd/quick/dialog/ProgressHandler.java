/*
 * Receives DeleteRunnable's messages on the thread whose Looper it was built on and applies them
 * to DeleteProgressDialog. REMOVING moves the bar to the stored percent; the success and cancel
 * messages rebuild the group's item list from the snapshot and close the dialog.
 */
package com.nd.quick.dialog;

import android.os.Handler;
import android.os.Message;

import com.nd.quick.custom.dialog.HistoryDelFileProgressDialog;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.model.History;

final class ProgressHandler extends Handler {

    final DeleteProgressDialog owner;

    ProgressHandler(DeleteProgressDialog dialog) {
        super();
        this.owner = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case HistoryDelFileProgressDialog.REMOVING:
                owner.progressBar.setProgress(owner.progress);
                break;
            case HistoryDelFileProgressDialog.DELETE_SUCCESSED:
                owner.progressBar.setProgress(100.0F);
                // Refills the group's existing list with the snapshot items not flagged isDelete,
                // e.g. 10 items all deleted leave it empty.
                if (owner.items.size() > 0 && owner.groupList.getRecords().size() > 0 && owner.groupList.getRecords().get(owner.groupIndex) != null) {
                    ((ContentCategory) owner.groupList.getRecords().get(owner.groupIndex)).items.clear();
                    for (Object item : owner.items) {
                        if (!((History) item).isDelete) {
                            ((ContentCategory) owner.groupList.getRecords().get(owner.groupIndex)).items.add((History) item);
                        }
                    }
                }
                if (owner.isShowing())
                    owner.dismiss();
            case HistoryDelFileProgressDialog.DELETE_CANCEL:
                // On cancel the same rebuild keeps the undeleted items, e.g. 10 items cancelled
                // after 4 leave 6; it runs only while the group's list is non-empty.
                if (owner.items.size() > 0 && owner.groupList.getRecords().size() > 0 && owner.groupList.getRecords().get(owner.groupIndex) != null && ((ContentCategory) owner.groupList.getRecords().get(owner.groupIndex)).items.size() > 0) {
                    ((ContentCategory) owner.groupList.getRecords().get(owner.groupIndex)).items.clear();
                    for (Object item : owner.items) {
                        if (!((History) item).isDelete) {
                            ((ContentCategory) owner.groupList.getRecords().get(owner.groupIndex)).items.add((History) item);
                        }
                    }
                }
                // The isShowing guard avoids dismissing a dialog that is already gone.
                if (owner.isShowing())
                    owner.dismiss();
                break;
        }
    }
}
