package com.nd.quick.activity;

import com.nd.hilauncherdev.framework.view.MyPhoneViewPager;

final class HistoryTabListener implements MyPhoneViewPager.OnPageSelectedListenner {
    final HistoryActivity activity;

    HistoryTabListener(HistoryActivity historyactivity) {
        activity = historyactivity;
    }

    @Override
    public final void onUpdate(int selectedPage) {
        // Tab 0 is the sent list and tab 1 the received list; only the chosen tab is loaded (init
        // loads a tab on its first call only), other indexes do nothing.
        switch (selectedPage) {
        case HistoryActivity.HISTORY_SEND_TAB:
            activity.mHistorySendTab.init();
            break;
        case HistoryActivity.HISTORY_RECV_TAB:
            activity.mHistoryRecvTab.init();
            break;
        default:
            break;
        }
    }
}
