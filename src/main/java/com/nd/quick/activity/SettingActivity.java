/*
 * Settings screen that shows the stored user name and avatar and three toggles (audio, receive,
 * network), all read from SharedPreferencesUtil. onCreate looks up the views, attaches listeners
 * and loads the values. onResume loads them again so that changes made in ModifyUserInfoActivity
 * appear. A toggle change is written to preferences immediately.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.anyshare.R;
import com.nd.quick.custom.dialog.AnyshareDialog;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.utils.SharedPreferencesUtil;

/**
 * 功能描述 : 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/** 组件 */
	private TextView user_name;
	private ToggleButton audio_bt,receive_bt,net_bt;
	private ImageView user_head;
	private RelativeLayout user_info,clear_history;
	private View setting_back;
	private TextView mTitle;
	
	/** Share */
	private SharedPreferencesUtil share;
	
	/** 数据 */
	private String userName;
	private int iconIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anyshare_activity_setting);
		initView();
		// Listeners are attached before initData. Any setChecked there that changes a toggle's
		// state fires onCheckedChanged, which writes back the value just read.
		setListener();
		initData();
	}

	private void initView() {
		share = SharedPreferencesUtil.instance(this);
		user_name = (TextView)findViewById(R.id.user_name);
		setting_back = findViewById(R.id.top_bar_back);
		mTitle = (TextView) findViewById(R.id.top_bar_title);
		user_head = (ImageView)findViewById(R.id.user_head);
		user_info = (RelativeLayout)findViewById(R.id.user_info);
		clear_history = (RelativeLayout)findViewById(R.id.clear_history);
		audio_bt = (ToggleButton)findViewById(R.id.audio_bt);
		receive_bt = (ToggleButton)findViewById(R.id.receive_bt);
		net_bt = (ToggleButton)findViewById(R.id.net_bt);
		mTitle.setText(getText(R.string.setting));
	}
	
	private void setListener(){
		user_info.setOnClickListener(this);
		clear_history.setOnClickListener(this);
		setting_back.setOnClickListener(this);
		receive_bt.setOnCheckedChangeListener(this);
		audio_bt.setOnCheckedChangeListener(this);
		net_bt.setOnCheckedChangeListener(this);
	}
	
	private void initData(){
		userName = share.getUserName();
		iconIndex = share.getIconIndex();
		AppUtils.setUserIcon(user_head, iconIndex);
		user_name.setText(userName);
		audio_bt.setChecked(share.getAudioToggleState());
		receive_bt.setChecked(share.getReceiveToggleState());
		net_bt.setChecked(share.getNetToggleState());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start initData runs twice, once from onCreate and once here.
		initData();
	}
	
	@Override
	public void onClick(View v) {
		// Only the user info row opens another screen. Clear history shows a dialog and back
		// finishes, so cls stays null for both.
		Intent intent = new Intent();
		Class<?> cls = null;
		if(v.equals(user_info)){
			cls = ModifyUserInfoActivity.class;
		}else if(v.equals(clear_history)){
			AnyshareDialog.showClearHistoryDialog(this);
		}else if(v.equals(setting_back)){
			finish();
		}
		if(cls!=null){
			intent.setClass(getApplicationContext(), cls);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes only its own preference; other buttons are ignored.
		if(buttonView.equals(receive_bt)){
			share.setReceiveToggleState(isChecked);
		}else if(buttonView.equals(audio_bt)){
			share.setAudioToggleState(isChecked);
		}else if(buttonView.equals(net_bt)){
			share.setNetToggleState(isChecked);
		}
	}
}
