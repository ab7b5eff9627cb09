/*
 * A Handler that hands the obj of messages with what set to 90989, the code QueryTask sends, to
 * the task's onResult. Messages with any other code are ignored.
 */
package com.nd.quick.history;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    private final Context context;
    private final HistoryTask task;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper. onResult therefore
     * runs on the thread that called HistoryLoader.load, and that thread must have a Looper.
     */
    ResultHandler(HistoryTask historyTask, Context context) {
        this.task = historyTask;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 90989) {
            this.task.onResult(message.obj);
        }
    }
}
