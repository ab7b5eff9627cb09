/*
 * A Runnable that opens a HistoryDbHelper, passes it to the task's execute, and posts the returned
 * value to the handler as a message with what set to 90989. The helper is closed whether or not
 * execute succeeds.
 */
package com.nd.quick.history;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class QueryTask implements Runnable {
    private final Context context;
    private final Handler handler;
    private final HistoryTask task;

    QueryTask(Context context, HistoryTask historyTask, Handler handler) {
        this.context = context;
        this.task = historyTask;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(this.context);
        try {
            // If execute throws, the exception is logged and no message is sent, so onResult is
            // not called for that run. A null result is still sent as the message's obj.
            Message message = this.handler.obtainMessage(90989, this.task.execute(historyDbHelper));
            this.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            historyDbHelper.close();
        }
    }
}
