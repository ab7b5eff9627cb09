/*
 * Main screen of the share feature. onCreate reads the saved user name and icon index, creates the
 * ShareWrapper singleton with them, attaches a RemoteFileStore, and registers a receiver that
 * closes this screen on the "Bcast_Action_Update_Finish_Activity" broadcast. onResume reloads the
 * name, icon and transfer totals each time the screen comes back, so changes made in other screens
 * appear on return. Clicks are mapped to a target activity class and started from one place, and
 * onDestroy tears down the ShareWrapper and unregisters the receiver.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.AndroidPackageUtils;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.view.SharePandaHomeGuideView;

/**
 * 分享盘主界面
 */

public class AnyshareMainActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "AnyshareMainActivity";
    public static final int INIT_USER_TRANSMIT_INFO = 0;
    private View parentView;
    private LinearLayout mSetting;
    private Button mHistory;
    private Button mSend;
    private Button mReceive;
    private View mImgBack;
    private TextView mUserTransmitInfo;
    /**
     * Cumulative file count and received-plus-sent byte total, reloaded from preferences in every
     * onResume.
     */
    private long mTransmitFlow = 0, mTransmitCount = 0;
    private TextView mUserName;
    private String mStrUserName;
    private ImageView mUserIcon;
    private Button mShare;
    private SharedPreferencesUtil spUtil;
    private LauncherApplication mApplication;
    private int iconIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = View.inflate(this, R.layout.anyshare_activity_main, null);
        setContentView(parentView);
        DatabaseSettings.HistoryRecord.getSendAndRecvSize(getApplicationContext());
        // Wraps the application context. Its preferences helper supplies the stored name and icon
        // index, which are used both for the current-user info and for the share SDK instance
        // created below.
        mApplication = new LauncherApplication(getApplicationContext());
        spUtil = mApplication.getSharedPreferencesUtil();
        String name = spUtil.getUserName();
        int index = spUtil.getIconIndex();
        mApplication.initCurrentUserInfo(name, index);

        //初始化分享
        ShareWrapper.createInstance(getApplicationContext(), name, index, true);
        //设置监听
        ShareWrapper.getInstance().setRemoteFileStore(new RemoteFileStore(this));
        //注册广播，以广播关闭页面
        registerReceiver(mFinishedBroadcast, new IntentFilter("Bcast_Action_Update_Finish_Activity"));
        setupViews();
    }

    private void setupViews() {
        mSetting = (LinearLayout) findViewById(R.id.top_bar_setting);
        mSetting.setVisibility(View.VISIBLE);
        mUserIcon = (ImageView) findViewById(R.id.user_icon);
        mImgBack = findViewById(R.id.top_bar_back);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserTransmitInfo = (TextView) findViewById(R.id.user_record_size);
        mHistory = (Button) findViewById(R.id.history);
        mShare = (Button) findViewById(R.id.btnShare);
        mSend = (Button) findViewById(R.id.send);
        mReceive = (Button) findViewById(R.id.receive);
        mSetting.setOnClickListener(this);
        mUserIcon.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mReceive.setOnClickListener(this);
        mImgBack.setOnClickListener(this);

        // The share button is shown and clickable only when that package is installed. Its pointer
        // guide appears while isKnownShareFunction() returns false.
        if (AndroidPackageUtils.isPkgInstalled(this, "com.nd.android.pandahome2")) {
        	mShare.setOnClickListener(this);
        	mShare.setVisibility(View.VISIBLE);
            if (!SharedPreferencesUtil.instance(this).isKnownShareFunction()) {
                new SharePandaHomeGuideView(this).showPointTo(parentView, mShare);
            }
        } else {
            mShare.setVisibility(View.GONE);            
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStrUserName = spUtil.getUserName();
        iconIndex = spUtil.getIconIndex();
        AppUtils.setUserIcon(mUserIcon, iconIndex);
        mUserName.setText(mStrUserName);

        mTransmitCount = spUtil.getTotalFile();
        // Example: 1536 bytes received and 0 sent gives 1536, which Formatter.formatFileSize turns
        // into a KB string. A total of 0 shows the literal "0MB" instead.
        mTransmitFlow =
                spUtil.getRecvFlow() + spUtil.getSentFlow();
        String text = String.format(getString(R.string.transfer_record), mTransmitFlow > 0 ?
				Formatter.formatFileSize(this, mTransmitFlow) : "0MB", mTransmitCount);
        mUserTransmitInfo.setText(text);
    }

    @Override
    protected void onDestroy() {
        // The null check skips teardown when no instance exists. The unregister pairs with the
        // registerReceiver in onCreate; without it Android reports a leaked receiver when the
        // activity is destroyed.
        if (ShareWrapper.getInstance() != null) {
            ShareWrapper.destroyInstance();
        }
        unregisterReceiver(mFinishedBroadcast);
        super.onDestroy();
    }
    
    /**
     * This is a field initializer, so the receiver already exists when onCreate registers it. Any
     * matching broadcast simply closes this screen.
     */
    private BroadcastReceiver mFinishedBroadcast = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // clazz stays null for the back button, which only finishes, so the start block below is
        // skipped.
        Class<?> clazz = null;
        if (v.equals(mSetting)) {
            clazz = SettingActivity.class;
        } else if (v.equals(mUserIcon)) {
            clazz = ModifyUserInfoActivity.class;
        } else if (v.equals(mHistory)) {
            clazz = HistoryActivity.class;
        } else if (v.equals(mShare)) {
            clazz = SharePandaHomeActivity.class;
        } else if (v.equals(mSend)) {
            clazz = SendContentActivity.class;
        } else if (v.equals(mReceive)) {
        	// Receiving needs external storage. Without it a toast is shown and the method returns
        	// before any activity starts.
        	if  (!AppUtils.existSDCard()){
				Toast.makeText(this, getResources().getString(R.string.commonreceive_no_sdcard), Toast.LENGTH_SHORT).show();
				return;
        	}
        	clazz = ReceiveActivity.class;
        } else if (v.equals(mImgBack)) {
        	finish();
        }
        if (clazz != null) {
            intent.setClass(getApplicationContext(), clazz);
            AnyshareMainActivity.this.startActivity(intent);
        }
    }

}
