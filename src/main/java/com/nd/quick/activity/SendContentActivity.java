/*
 * Lets the user pick content to send from five tabs (apps, images, audio, video, files) placed in
 * a full-screen tab container's view pager, with the image tab shown first. The picks live in the
 * SendContent singleton. That selection is cleared on back, on the
 * "Bcast_Action_Update_Finish_Activity" broadcast and in onDestroy. Each tab re-syncs its
 * selection marks on onResume and on "Bcast_Action_Update_Send_Content". A tab loads its content
 * when its page is selected, through onUpdate; the image tab is also loaded up front.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPager;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;
import com.nd.hilauncherdev.framework.view.commonview.MyphoneTabContainer;
import com.nd.quick.common.SendContent;
import com.nd.quick.utils.TabContainerUtil;
import com.nd.quick.view.AppTab;
import com.nd.quick.view.AudioTab;
import com.nd.quick.view.FileTab;
import com.nd.quick.view.ImageTab;
import com.nd.quick.view.VideoTab;

/**
 * 选择发送内容，收到结束广播时关闭
 * @See 请参考 BroadcastReceiver { mFinishedBroadcast }
 */
public class SendContentActivity extends Activity implements MyPhoneViewPager.OnPageSelectedListenner {
    // 组件
    private AppTab mAppTab;
    private ImageTab mImageTab;
    private AudioTab mAudioTab;
    private VideoTab mVideoTab;
    private FileTab mFileTab;

    private MyphoneTabContainer container;

    // Request Code
    public static final int SENDCONTENT_FOR_RESULT =3;
    public static final int SELECTEDFILE_FOR_RESULT =4;

    private MyPhoneViewPager mViewPage;
    private MyPhoneViewPagerTab mViewPagerTab;

    /**
     * Page indices. They must match the order of the titles in onCreate and of the addView calls
     * in initTabs.
     */
    final private int TAB_APP            = 0;
    final private int TAB_IMAGE          = 1;
    final private int TAB_AUDIO          = 2;
    final private int TAB_VIDEO          = 3;
    final private int TAB_FILE           = 4;


    // BroadcastReceiver 信息
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads every tab's selection state from shared data.
            resetSelectedData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //发送内容默认全屏模式
        TabContainerUtil.fullscreen(this);

        container = new MyphoneTabContainer(this);
        setContentView(container);

        // The title order is apps, images, audio, video, files, the same as the TAB_ indices.
        String[] titles = new String[] {getString(R.string.application), getString(
                R.string.photo), getString(R.string.music), getString(R.string.video),
                getString(R.string.file)
        };
        container.initContainer(null, getString(R.string.send_content_title_text), null, titles);

        container.setGoBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        mViewPagerTab = container.getPagerTab();
        mViewPage = container.getViewPager();
        mViewPage.setOnPageSelectedListenner(this);

        registerReceiver(mBroadcastReceiver, new IntentFilter(
                "Bcast_Action_Update_Send_Content"));
        registerReceiver(mFinishedBroadcast, new IntentFilter(
                "Bcast_Action_Update_Finish_Activity"));

        initTabs();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers, clears the selection and releases every tab before calling
        // super.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mFinishedBroadcast);

        SendContent.getInstance().clearSendData();
        allTabsUnregisterReceiver();

        super.onDestroy();
    }

    /**
     * SendContentActivity 各个子组件取消注册
     * 释放资源
     */
    private void allTabsUnregisterReceiver() {
        mAppTab.onDestory();
        mImageTab.onDestory();
        mAudioTab.onDestory();
        mVideoTab.onDestory();
        mFileTab.onDestory();
    }

    /**
     * 初始化组件，装载到 ViewPage {mViewPage}
     */
    private void initTabs() {
        mAppTab = new AppTab(this);
        mAppTab.setActivity(this);

        mAudioTab = new AudioTab(this);
        mAudioTab.setActivity(this);

        mVideoTab = new VideoTab(this);
        mVideoTab.setActivity(this);

        mFileTab = new FileTab(this);
        mFileTab.setActivity(this);

        mImageTab = new ImageTab(this);
        mImageTab.setActivity(this);
        // Only the image tab is loaded here. The others load through onUpdate when their page is
        // selected.
        mImageTab.init();

        mViewPage.addView(mAppTab, TAB_APP);
        mViewPage.addView(mImageTab, TAB_IMAGE);
        mViewPage.addView(mAudioTab, TAB_AUDIO);
        mViewPage.addView(mVideoTab, TAB_VIDEO);
        mViewPage.addView(mFileTab, TAB_FILE);

        mViewPage.setTab(mViewPagerTab);
        mViewPagerTab.setViewpager(mViewPage);
        // 默认情况：图片列表（索引 1）
        mViewPagerTab.setInitTab(TAB_IMAGE);
        // The tab strip and the pager are both set to the image page so that they start in
        // agreement.
        mViewPage.setInitTab(TAB_IMAGE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean onKeyOk = false;

        // Only the down action of the back key is routed to tabs; other keys and actions get the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_BACK) {

            // The app, audio and video pages leave at once. The image page's own handler decides,
            // and if it returns false the event is not consumed. If the file page's handler
            // declines, the screen leaves and the event also goes to the default handling.
            switch (mViewPage.getCurrentScreen()) {

            case TAB_APP:
                onBack();
                onKeyOk = true;
                break;

            case TAB_IMAGE:
                onKeyOk = mImageTab.onKeyDown(keyCode, event);
                break;

            case TAB_AUDIO:
                onBack();
                onKeyOk = true;
                break;

            case TAB_VIDEO:
                onBack();
                onKeyOk = true;
                break;

            case TAB_FILE:
                onKeyOk = mFileTab.onKeyDown(keyCode, event);
                if (!onKeyOk) {
                    onBack();
                    onKeyOk = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                onKeyOk = super.onKeyDown(keyCode, event);
                break;
            }

        } else {
            onKeyOk = super.onKeyDown(keyCode, event);
        }

        return onKeyOk;
    }

    /**
     * Clears the selection before finishing so that it does not survive into a later visit.
     */
    void onBack() {
        SendContent.getInstance().clearSendData();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, and the superclass is not called for
        // them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SENDCONTENT_FOR_RESULT) {
                finish();

            } else if (requestCode == SELECTEDFILE_FOR_RESULT) {
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so that the selection marks match SendContent each time the
        // screen returns.
        resetSelectedData();
        super.onResume();
    }

    /**
     * The finish broadcast leaves through onBack, so it also clears the selection.
     */
    private BroadcastReceiver mFinishedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBack();
        }
    };

    void resetSelectedData(){
        mAppTab.initSelected();
        mImageTab.initSelected();
        mAudioTab.initSelected();
        mVideoTab.initSelected();
        mFileTab.initSelected();
        
    }

    /**
     * Maps the selected page index to that tab's init; indices outside 0 to 4 are ignored.
     */
    @Override
    public void onUpdate(int index) {
        if(index==TAB_APP){
            mAppTab.init();
        }else if(index==TAB_IMAGE){
            mImageTab.init();
        }else if(index==TAB_AUDIO){
            mAudioTab.init();
        }else if(index==TAB_VIDEO){
            mVideoTab.init();
        }else if(index==TAB_FILE){
            mFileTab.init();
        }
        
    }
}
