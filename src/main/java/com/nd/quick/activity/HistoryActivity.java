/*
 * Transfer history screen that pages between a sent tab and a received tab inside a tab container.
 * Each tab title includes the total bytes read from preferences. Only the send tab is initialised
 * in onCreate; each tab's init() runs again when its page is selected. onDestroy calls onDestory
 * only on tabs whose hasInit() reports true.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPager;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;
import com.nd.hilauncherdev.framework.view.commonview.MyphoneTabContainer;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.utils.TabContainerUtil;
import com.nd.quick.view.HistoryRecvTab;
import com.nd.quick.view.HistorySendTab;

/**
 * 分享盘传输历史界面
 * 
 */
public class HistoryActivity extends Activity {
	/**
	 * These values serve both as the addView positions in init() and as the cases in the
	 * page-selected listener, so both must follow the same page order.
	 */
	public static final int HISTORY_SEND_TAB = 0;
    public static final int HISTORY_RECV_TAB = 1;

    private MyPhoneViewPager mViewPager;

    private MyphoneTabContainer container;
    private MyPhoneViewPagerTab mViewPagerTab;

    HistorySendTab mHistorySendTab;
    HistoryRecvTab mHistoryRecvTab;

    private SharedPreferencesUtil util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabContainerUtil.fullscreen(this);
        container = new MyphoneTabContainer(this);
        setContentView(container);
        util = SharedPreferencesUtil.instance(this);
        // Totals are formatted once at creation, so the tab titles do not change while this screen
        // stays open.
        String sendFlow = Formatter.formatFileSize(this, util.getSentFlow());
        String recvFlow = Formatter.formatFileSize(this, util.getRecvFlow());
        container.initContainer(null,
				getString(R.string.history_title_text), null,
				new String[] { getString(R.string.sent) + sendFlow,
                getString(R.string.received) + recvFlow });
        container.setGoBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HistoryActivity.this.finish();
            }
        });

        mViewPagerTab = container.getPagerTab();
        mViewPager = container.getViewPager();
        mViewPager.setOnPageSelectedListenner(new MyPhoneViewPager.OnPageSelectedListenner() {
            @Override
            public void onUpdate(int selectedPage) {
                switch (selectedPage) {
                    case HISTORY_SEND_TAB:
                        mHistorySendTab.init();
                        break;
                    case HISTORY_RECV_TAB:
                        mHistoryRecvTab.init();
                        break;
                    default:
                        break;
                }
            }
        });
        // init() runs after the listener is set, so mViewPager is already taken from the container
        // when the tabs are added.
        init();
    }

    private void init() {
        mHistorySendTab = new HistorySendTab(this);
        mHistoryRecvTab = new HistoryRecvTab(this);

        // Only the send tab, page 0, is initialised here. The receive tab is initialised when its
        // page is first selected.
        mHistorySendTab.init();

        mViewPager.addView(mHistorySendTab, HISTORY_SEND_TAB);
        mViewPager.addView(mHistoryRecvTab, HISTORY_RECV_TAB);
    }

    @Override
    protected void onDestroy() {
        // A tab that was never selected never ran init(), so it is skipped here.
        if (mHistorySendTab.hasInit()) {
            mHistorySendTab.onDestory();
        }

        if (mHistoryRecvTab.hasInit()) {
            mHistoryRecvTab.onDestory();
        }
        super.onDestroy();
    }
}
