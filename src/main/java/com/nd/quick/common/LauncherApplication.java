/*
 * Wraps an Android Context and holds state shared across the app: the DataModel, a preferences
 * helper, the current user's info and the entity currently being sent. The constructor stores each
 * new instance in a static field, so getInstance returns null until one has been built and returns
 * the most recently built one after that. The remaining methods send broadcast Intents with fixed
 * action strings and extras, or start an activity through the same Context. DataModel calls
 * sendBroadcastForUIUpdated whenever its user list changes.
 */
package com.nd.quick.common;

import android.content.Context;
import android.content.Intent;

import com.lenovo.channel.base.UserInfo;
import com.nd.quick.custom.entity.SendInfoEntity;
import com.nd.quick.utils.SharedPreferencesUtil;

public class LauncherApplication {
	/**
	 * Public flag that nothing in this class reads or writes.
	 */
	public boolean mCommonState = false;
	
	private static LauncherApplication mInstance;	
	private Context mContext;	
	private SharedPreferencesUtil mSharedPreferencesUtil;	
	private DataModel mDataModel;
	private UserInfo mCurrentUserInfo;
	private SendInfoEntity mSendingEntity;
	/**
	 * Passes itself to the new DataModel, so that model's UI-refresh broadcasts go out through
	 * this Context.
	 */
	public LauncherApplication(Context mcontext){
		this.mContext = mcontext;
		mSharedPreferencesUtil=SharedPreferencesUtil.instance(mcontext);
		mDataModel =new DataModel(this);
		mInstance = this;
	}
	
	public Context getContext(){
		return this.mContext;
	}
	
	/**
	 * Replaces any earlier user info with a new UserInfo that has only its name and icon set.
	 */
	public void initCurrentUserInfo(String name, int icon) {
		this.mCurrentUserInfo = new UserInfo();
		this.mCurrentUserInfo.name = name;
		this.mCurrentUserInfo.icon = icon;
	}

	public static LauncherApplication getInstance() {
		return mInstance;
	}
	
	public SharedPreferencesUtil getSharedPreferencesUtil(){
		return this.mSharedPreferencesUtil;
	}
	
	public DataModel getDataModel(){
		return this.mDataModel;
	}
	
	public  void setSendingEntity(SendInfoEntity entity){
		this.mSendingEntity = entity;		
	}
	
	public void releaseSendingEntity(){
		this.mSendingEntity = null;
	}
	
	public SendInfoEntity getSendingEntity(){
		return this.mSendingEntity;
	}
	
	/**
	 * Carries no extras; it only signals receivers to refresh.
	 */
	public void sendBroadcastForUIUpdated(){
		Intent intent = new Intent("Bcast_Action_Invalidate");
		mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForNewTask(long group_id){
		Intent intent = new Intent("Bcast_Action_New_Task");
		intent.putExtra("group_id", group_id);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Uses the same action as sendBroadcastForTaskGroupError, so receivers can tell a single-task
	 * error from a group error only by whether task_id is present.
	 */
	public void sendBroadcastForTaskError(long task_id,long group_id,int error_code) {
		Intent intent = new Intent("Bcast_Action_Task_Error");
		intent.putExtra("task_id", task_id);
		intent.putExtra("group_id",group_id);
		intent.putExtra("Error_Code", error_code);
		this.mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForTaskGroupError(long group_id,int error_code) {
		Intent intent = new Intent("Bcast_Action_Task_Error");
		intent.putExtra("group_id",group_id);
		intent.putExtra("Error_Code", error_code);
		this.mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForUpdateTaskProgress(long task_id, float progress) {
		Intent intent = new Intent("Bcast_Action_Progress_Update");
		intent.putExtra("task_id", task_id);
		intent.putExtra("Progress", progress);
		this.mContext.sendBroadcast(intent);
	}

	public void sendBroadcastForTaskCompleted(long task_id) {
		Intent intent = new Intent("Bcast_Action_task_completed");
		intent.putExtra("task_id", task_id);
		this.mContext.sendBroadcast(intent);
	}	
	
	public void sendBroadcastForShowDialog(String uid, String name){
		Intent intent = new Intent("Bcast_Action_Show_Dialog");
		intent.putExtra("Bcast_Value_Uid", uid);
		intent.putExtra("Bcast_Value_Name", name);	
		this.mContext.sendBroadcast(intent);
	}
	
	/**
	 * Sends with no extra. The three listener methods below reuse this action and add a
	 * Bcast_Value_Send_Service value to tell them apart.
	 */
	public void sendBroadcastForSendServiceRestart(){
		Intent intent = new Intent("Bcast_Action_Service_Restart");	
		this.mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForSendServiceRemoveNetworkListener(){
		Intent intent = new Intent("Bcast_Action_Service_Restart");
		intent.putExtra("Bcast_Value_Send_Service", 
				Constants.BROADCAST_VALUE_SEND_SERVICE_NETWORK_LISTENER_REMOVE);
		this.mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForSendServiceAddUserListener(){
		Intent intent = new Intent("Bcast_Action_Service_Restart");
		intent.putExtra("Bcast_Value_Send_Service", 
				Constants.BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_ADD);
		this.mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForSendServiceRemoveUserListener(){
		Intent intent = new Intent("Bcast_Action_Service_Restart");
		intent.putExtra("Bcast_Value_Send_Service", 
				Constants.BROADCAST_VALUE_SEND_SERVICE_USER_LISTENER_REMOVE);
		this.mContext.sendBroadcast(intent);
	}
	
	public void sendBroadcastForReceiveServiceReady(){
		Intent intent = new Intent("Bcast_Action_Receive_Ready");	
		this.mContext.sendBroadcast(intent);
	}
	
	/**
	 * The caller picks the key of the second extra, so receivers must know which valueName was
	 * used.
	 */
	public void sendBroadcastForShareServiceStateChanged(boolean state,String valueName,String value){
		Intent intent=new Intent("BROADCAST_ACTION_SHARE_SERVICE_STATE_CHANGED");
		intent.putExtra("service_state", state);
		intent.putExtra(valueName, value);
		this.mContext.sendBroadcast(intent);
	} 
	/**
	 * When the Context is not an Activity, Android requires the intent to carry
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public void startActivity(Intent intent) {
		this.mContext.startActivity(intent);
	}
	
}
