/*
 * Holds the send-side shared state: settings, the SendSession, the local user info and the
 * currently active PeerSession. It turns UI and transfer events into app-wide broadcasts through
 * the stored Context. The constructor registers the instance as the static singleton, so
 * getInstance returns null until one has been built and afterwards returns the most recently
 * constructed one. The active session is set when a user restarts a send and cleared when a send
 * completes or its peer goes offline. The sender list reads it to decide which rows stay usable.
 */
package com.nd.quick.model;

import android.content.Context;
import android.content.Intent;

import com.lenovo.channel.base.UserInfo;
import com.nd.quick.peer.PeerSession;
import com.nd.quick.util.AppPrefs;

public final class TransferManager {

    private Context context;
    private AppPrefs settings;
    private SendSession taskManager;
    private UserInfo userInfo;
    private PeerSession sendInfo;
    private static TransferManager sInstance;
    public boolean active = false;

    /**
     * Must run before any SenderAdapter is created, since the adapter gets its SendSession through
     * getInstance.
     */
    public TransferManager(Context context)
    {
        this.context = context;
        this.settings = AppPrefs.getInstance(context);
        this.taskManager = new SendSession(this);

        sInstance = this;
    }

    public static TransferManager getInstance() {
        return sInstance;
    }

    /**
     * Carries the id under "group_id", the same extra name the error broadcast uses, while
     * progress updates use "task_id".
     */
    public final void sendNewTaskBroadcast(long id) {
        Intent localIntent = new Intent("Bcast_Action_New_Task");
        localIntent.putExtra("group_id",id);
        this.context.sendBroadcast(localIntent);
    }

    public final void sendProgressBroadcast(long id, float progress) {
        Intent localIntent = new Intent("Bcast_Action_Progress_Update");
        localIntent.putExtra("task_id",id);
        localIntent.putExtra("Progress", progress);
        this.context.sendBroadcast(localIntent);
    }
    
    /**
     * resId is sent under "Error_Code" as given; no lookup happens here.
     */
    public final void sendErrorBroadcast(long id, int resId) {
        Intent localIntent = new Intent("Bcast_Action_Task_Error");
        localIntent.putExtra("group_id",id);
        localIntent.putExtra("Error_Code", resId);
        this.context.sendBroadcast(localIntent);
    }

    public final void setSendInfo(PeerSession sendInfo) {
        this.sendInfo = sendInfo;
    }

	public final void setUserInfo(String name, int icon) 
	{
		this.userInfo = new UserInfo();
		this.userInfo.name = name;
		this.userInfo.icon = icon;
	}
    
	public final void sendShowDialogBroadcast(String uid, String username) 
	{
	    Intent localIntent = new Intent("Bcast_Action_Show_Dialog");
	    localIntent.putExtra("Bcast_Value_Uid", uid);
	    localIntent.putExtra("Bcast_Value_Name", username);
	    this.context.sendBroadcast(localIntent);
	}
	 
	/**
	 * The second extra's name is chosen by the caller, so receivers must know which key to read.
	 */
	public final void sendShareStateBroadcast(boolean state, String key, String value) 
	{
		Intent localIntent = new Intent("BROADCAST_ACTION_SHARE_SERVICE_STATE_CHANGED");
		localIntent.putExtra("service_state", state);
		localIntent.putExtra(key, value);
		this.context.sendBroadcast(localIntent);
	}
	
    public final AppPrefs getSettings() {
        return this.settings;
    }

    public final SendSession getTaskManager() {
        return this.taskManager;
    }
    
    public final void clearSendInfo() {
        this.sendInfo = null;
    }

    public final PeerSession getSendInfo() {
        return this.sendInfo;
    }

    public final void sendInvalidateBroadcast() {
        Intent localIntent = new Intent("Bcast_Action_Invalidate");
        this.context.sendBroadcast(localIntent);
    }

    public final void sendServiceRestartBroadcast() {
        Intent localIntent = new Intent("Bcast_Action_Service_Restart");
        this.context.sendBroadcast(localIntent);
    }
    
    /**
     * The three numbered restart variants share one action and differ only in the integer extra;
     * sendServiceRestartBroadcast sends the same action with no extra.
     */
    public final void sendServiceRestartTo32() {
    	Intent localIntent = new Intent("Bcast_Action_Service_Restart");
    	localIntent.putExtra("Bcast_Value_Send_Service", 32);
    	this.context.sendBroadcast(localIntent);
    }
    
    public final void sendServiceRestartTo33() {
    	Intent localIntent = new Intent("Bcast_Action_Service_Restart");
    	localIntent.putExtra("Bcast_Value_Send_Service", 33);
    	this.context.sendBroadcast(localIntent);
    }

    public final void sendServiceRestartTo34() {
    	Intent localIntent = new Intent("Bcast_Action_Service_Restart");
    	localIntent.putExtra("Bcast_Value_Send_Service", 34);
    	this.context.sendBroadcast(localIntent);
    }

    public final void sendReceiveReadyBroadcast() {
    	Intent localIntent = new Intent("Bcast_Action_Receive_Ready");
    	this.context.sendBroadcast(localIntent);
    }
}
