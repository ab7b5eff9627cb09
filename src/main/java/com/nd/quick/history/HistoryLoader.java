package com.nd.quick.history;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;

/**
 * Entry point for running a HistoryTask against its own HistoryDbHelper.
 */
public final class HistoryLoader {

    // Runs the task off the main thread and delivers its result through the handler
    public static void load(Context context, HistoryTask historyTask) {
        ThreadUtil.executeMore(new QueryTask(context, historyTask, new ResultHandler(historyTask, context)));
    }
}
