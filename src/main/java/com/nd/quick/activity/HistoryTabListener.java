package com.nd.quick.activity;

import com.nd.hilauncherdev.framework.view.OnTabChangeListener;

final class HistoryTabListener implements OnTabChangeListener {
    final HistoryActivity activity;

    HistoryTabListener(HistoryActivity historyactivity) {
        activity = historyactivity;
    }

    @Override
    public final void onTabChange(int i) {
        // Tab 0 is the sent list and tab 1 the received list; only the chosen tab is refreshed,
        // other indexes do nothing.
        switch (i) {
        case 0:
            activity.sentPanel.refresh();
            break;
        case 1:
            activity.receivedPanel.refresh();
            break;
        default:
            break;
        }
    }
}
