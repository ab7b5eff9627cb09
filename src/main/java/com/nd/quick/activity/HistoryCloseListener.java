/*
 * Click listener that closes the HistoryActivity it was built with by calling finish on any click
 * of its view.
 */
package com.nd.quick.activity;

import android.view.View;

final class HistoryCloseListener implements View.OnClickListener {
    final HistoryActivity activity;

    HistoryCloseListener(HistoryActivity historyactivity) {
        activity = historyactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
