/*
 * execute does the database work and returns a value, and onResult later receives that value.
 */
package com.nd.quick.history;

import lib.sqlite.base.HistoryDatabase;

public interface HistoryTask {
    Object execute(HistoryDatabase historyDatabase);

    void onResult(Object result);
}
