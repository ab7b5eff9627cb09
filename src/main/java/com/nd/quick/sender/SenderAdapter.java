/*
 * Backs the list of peer sessions on the send screen and serves as the shared hub for the sender
 * package: the click listeners and the ShareWrapper callbacks all read and write its
 * package-private fields. getView draws each PeerSession by its SendState. updateProgress
 * recomputes the percentage for a running session and triggers a redraw through an invalidate
 * broadcast instead of calling notifyDataSetChanged. One session is driven at a time, through
 * currentSendInfo, which the restart button sets and the listeners update as connection, user and
 * transfer events arrive.
 */
package com.nd.quick.sender;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.channel.base.IShareSendListener;
import com.lenovo.channel.base.IUserListener;
import com.lenovo.network.base.Device;
import com.lenovo.network.base.INetworkStatusListener;
import com.nd.android.anyshare.R;
import com.nd.quick.model.SendSession;
import com.nd.quick.model.SendState;
import com.nd.quick.model.TransferManager;
import com.nd.quick.peer.PeerSession;
import com.nd.quick.util.FileTypes;
import com.nd.quick.view.MyProgressBar;

import java.util.ArrayList;

public final class SenderAdapter
  extends BaseAdapter
{
  /**
   * Index 0 is the cancel-button background set when a row is inflated; index 1 replaces it once a
   * row shows COMPLETED.
   */
  private int[] iconResIds = new int[]{ R.drawable.folder_clear_name_pressed, R.drawable.anyshare_comm_data_ok_bt };

  /**
   * Taken from the SendSession once, in the constructor.
   */
  private ArrayList sendInfoList;

  Context context;

  /**
   * Set when a restart click begins connecting; the user listener clears it on the first
   * remote-user event and sends its own restart broadcast only while it is set.
   */
  boolean connected = false;

  ConnectionWatcher connectThread;

  /**
   * The session that all send, network and user callbacks update; set by the restart button.
   */
  PeerSession currentSendInfo;

  /**
   * Posted for 25 seconds after each restart click and removed by the first progress callback.
   */
  SendFailedTask timeoutTask;

  /**
   * Created once and posted 500 ms after a failed client connection; also removed on progress.
   */
  RestartTask resendTask;

  TransferManager transferManager;

  SendSession taskManager;
  
  /**
   * Bound to the Looper of the thread that builds the adapter, so delayed tasks run there.
   */
  Handler handler = new Handler();
  
  IShareSendListener sendListener;
  INetworkStatusListener networkListener;
  IUserListener userListener;
  
  /**
   * Assumes a TransferManager already exists; otherwise getInstance returns null and this throws.
   */
  public SenderAdapter(Context context)
  {
    this.sendListener = new SenderSendListener(this);
    this.networkListener = new SenderNetworkListener(this);
    this.userListener = new SenderUserListener(this);

    this.context = context;
    this.transferManager = TransferManager.getInstance();
    this.taskManager = this.transferManager.getTaskManager();
    this.sendInfoList = this.taskManager.getSendInfoList();
  }

  /**
   * Only an EXECUTING session gets a new percentage: (total − unfinished) / total × 100, so 10
   * files with 4 unfinished gives 60. No unfinished files gives 100, and a zero total with files
   * still pending gives 0. Every call ends with an invalidate broadcast, whatever the status.
   */
  final void updateProgress(PeerSession peerSession)
  {
    if (peerSession.getStatus() == SendState.EXECUTING)
    {
      Device peerDevice = peerSession.getDevice();
      int totalFileCount = this.taskManager.getTotalFileCount();
      int unfinishedFileCount = this.taskManager.getUnfinishedFileCount(peerDevice);
      
      int progress = (unfinishedFileCount > 0) ? (int)(totalFileCount == 0 ? 0f : ((float)(totalFileCount-unfinishedFileCount)) / totalFileCount * 100.0F) : 100;
      
      Log.i("SenderAdapter", "Update UI !!!");
      peerSession.setProgress(progress);
    }
    this.transferManager.sendInvalidateBroadcast();
  }

  @Override
  public final int getCount()
  {
    return this.sendInfoList.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return (this.sendInfoList != null ? this.sendInfoList.get(position) : null);
  }

  /**
   * Uses the session's hashCode as its id, matching hasStableIds; the position is returned only
   * when the list or entry is null.
   */
  @Override
  public final long getItemId(int position)
  {
    long result = position;
    if (this.sendInfoList != null)
    {
      PeerSession peerSession = (PeerSession)this.sendInfoList.get(position);
      if (peerSession != null)
        result = peerSession.hashCode();
    }
    return result;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ItemHolder localItemHolder;
    // Inflates once per recycled row and caches the child views in an ItemHolder tag.
    if (convertView == null)
    {
      localItemHolder = new ItemHolder(this);
      convertView = LayoutInflater.from(this.context).inflate(R.layout.anyshare_adapter_sender_item, null);
      localItemHolder.icon = ((ImageView)convertView.findViewById(R.id.common_sender_item_icon));
      localItemHolder.title = ((TextView)convertView.findViewById(R.id.common_sender_item_name));
      localItemHolder.subtitle = ((TextView)convertView.findViewById(R.id.common_sender_item_msg));
      localItemHolder.button = ((Button)convertView.findViewById(R.id.common_sender_item_controll_btn_send));
      localItemHolder.imageButton = ((ImageButton)convertView.findViewById(R.id.common_sender_item_controll_btn_state));
      localItemHolder.imageButton.setBackgroundResource(this.iconResIds[0]);
      localItemHolder.progressBar = ((MyProgressBar)convertView.findViewById(R.id.common_sender_item_controll_progressbar));
      convertView.setTag(localItemHolder);
    }
    else
    {
      localItemHolder = (ItemHolder)convertView.getTag();
    }
    final PeerSession sendInfo = (PeerSession)this.sendInfoList.get(position);
    // Listeners are rebuilt on every bind, so a recycled row acts on the session now at this
    // position and not the one it showed before.
    localItemHolder.imageButton.setOnClickListener(new CancelClickListener(this, sendInfo));
    localItemHolder.button.setOnClickListener(new RestartClickListener(this, sendInfo));

    int progress = sendInfo.getProgress();
    Device peerDevice= sendInfo.getDevice();
    int fileType = peerDevice.getIcon();
    FileTypes.setIconBackground(localItemHolder.icon, fileType);
    String userName= peerDevice.getNickname();
    localItemHolder.title.setText(userName);
    // An item is usable when no session is active, or when it belongs to the active session's device
    boolean valid = true;
    PeerSession activeSession = this.transferManager.getSendInfo();
    if (activeSession != null){
        Device activeDevice = activeSession.getDevice();
        if (activeDevice != null){
            if(peerDevice.getId().equals(activeDevice.getId()))
                valid = true;
            else
                valid = false;
        }else{
            valid = true;
        }
    }else{
        // With no active session, rows stay usable only while the SendSession reports no send in
        // progress.
        valid = !this.taskManager.isSending();
    }
  
  // Completed rows always show their state; other rows that are not usable get a disabled "please
  // wait" button with the subtitle hidden.
  if (valid || sendInfo.getStatus() == SendState.COMPLETED){
    
    String stateText = "";
    localItemHolder.subtitle.setVisibility(View.VISIBLE);
    // Each status sets the visibility of the button, cancel button and progress bar plus a
    // subtitle; a status not listed below leaves the subtitle empty.
    if (sendInfo.getStatus() == SendState.STEADY)
    {
      localItemHolder.button.setVisibility(View.VISIBLE);
      localItemHolder.imageButton.setVisibility(View.INVISIBLE);
      localItemHolder.button.setText(this.context.getString(R.string.commonsend_send));
      localItemHolder.button.setClickable(true);
      localItemHolder.progressBar.setVisibility(View.INVISIBLE);
      int fileCount = this.taskManager.getTotalFileCount();
      float size = this.taskManager.getTotalFileSize();
      // The size is cast to long before formatting, so any fractional byte is dropped.
      stateText = this.context.getString(R.string.commonsend_selected_files) + fileCount + this.context.getString(R.string.commonsend_remain_files) + Formatter.formatFileSize(this.context, (long)size);
    }
    else if (sendInfo.getStatus() == SendState.READY)
    {
      localItemHolder.button.setVisibility(View.VISIBLE);
      localItemHolder.imageButton.setVisibility(View.INVISIBLE);
      localItemHolder.button.setText(this.context.getString(R.string.commonsend_please_wait));
      localItemHolder.button.setClickable(false);
      localItemHolder.progressBar.setVisibility(View.INVISIBLE);
      // READY and EXECUTING count the files still unfinished for this device, while STEADY and
      // CONNECTED show the total across the session.
      int unfinishedFileCount = this.taskManager.getUnfinishedFileCount(peerDevice);
      stateText = this.context.getString(R.string.commonsend_ready_to_send) + unfinishedFileCount + this.context.getString(R.string.commonsend_number_of_file);
    }else if (sendInfo.getStatus() == SendState.CONNECTING){
        localItemHolder.button.setVisibility(View.VISIBLE);
        localItemHolder.imageButton.setVisibility(View.INVISIBLE);
        localItemHolder.button.setText(this.context.getString(R.string.commonsend_connecting));
        localItemHolder.button.setClickable(false);
        localItemHolder.progressBar.setVisibility(View.INVISIBLE);
        stateText = this.context.getString(R.string.commonsend_working_to_connecting);
    }else if (sendInfo.getStatus() == SendState.CONNECTED){
        localItemHolder.button.setVisibility(View.VISIBLE);
        localItemHolder.imageButton.setVisibility(View.INVISIBLE);
        localItemHolder.button.setText(this.context.getString(R.string.commonsend_connected));
        localItemHolder.button.setClickable(false);
        localItemHolder.progressBar.setVisibility(View.INVISIBLE);
        int totalFileCount = this.taskManager.getTotalFileCount();
        stateText = this.context.getString(R.string.commonsend_ready_to_send) + totalFileCount + this.context.getString(R.string.commonsend_number_of_file);
    	
    }else if (sendInfo.getStatus() == SendState.EXECUTING)
    {
      localItemHolder.button.setVisibility(View.INVISIBLE);
      localItemHolder.button.setClickable(false);
      localItemHolder.progressBar.setVisibility(View.VISIBLE);
      // Uses the percentage stored by updateProgress, not a fresh calculation.
      localItemHolder.progressBar.setProgress(progress);
      localItemHolder.imageButton.setVisibility(View.VISIBLE);
      int sendingCount = this.taskManager.getUnfinishedFileCount(peerDevice);
      stateText = this.context.getString(R.string.commonsend_sending) + sendingCount + this.context.getString(R.string.commonsend_number_of_file);
    }else if (sendInfo.getStatus() == SendState.COMPLETED){
        localItemHolder.button.setVisibility(View.INVISIBLE);
        localItemHolder.imageButton.setVisibility(View.VISIBLE);
        localItemHolder.progressBar.setVisibility(View.VISIBLE);
        localItemHolder.progressBar.setProgress(100.0F);
        localItemHolder.button.setClickable(false);
        localItemHolder.imageButton.setBackgroundResource(this.iconResIds[1]);
        stateText = this.context.getString(R.string.commonsend_send_complete);
        
    }else if (sendInfo.getStatus() == SendState.CANCEL){
        localItemHolder.button.setVisibility(View.INVISIBLE);
        localItemHolder.imageButton.setVisibility(View.INVISIBLE);
        localItemHolder.button.setClickable(false);
        localItemHolder.progressBar.setVisibility(View.INVISIBLE);
        stateText = this.context.getString(R.string.commonsend_user_cancel);

    }else if (sendInfo.getStatus() == SendState.RESTART){
        localItemHolder.button.setVisibility(View.VISIBLE);
        localItemHolder.imageButton.setVisibility(View.INVISIBLE);
        localItemHolder.button.setText(this.context.getString(R.string.commonsend_send));
        // RESTART is, with STEADY, one of the two states whose send button stays clickable, so the
        // user can start over.
        localItemHolder.button.setClickable(true);
        localItemHolder.progressBar.setVisibility(View.INVISIBLE);
        stateText = this.context.getString(R.string.commonsend_need_to_resend);

    }else if (sendInfo.getStatus() == SendState.OFFLINE){
        localItemHolder.button.setVisibility(View.INVISIBLE);
        localItemHolder.imageButton.setVisibility(View.INVISIBLE);
        localItemHolder.button.setClickable(false);
        localItemHolder.progressBar.setVisibility(View.INVISIBLE);
        stateText = this.context.getString(R.string.commonsend_user_offline);
    }      
    localItemHolder.subtitle.setText(stateText);
    }else{
        localItemHolder.subtitle.setVisibility(View.INVISIBLE);
        localItemHolder.button.setVisibility(View.VISIBLE);
        localItemHolder.imageButton.setVisibility(View.INVISIBLE);
        localItemHolder.button.setText(this.context.getString(R.string.commonsend_please_wait));
        localItemHolder.button.setClickable(false);
        localItemHolder.progressBar.setVisibility(View.INVISIBLE);
        String stateText = this.context.getString(R.string.commonsend_now_is_sending);
    }
    return convertView;
  }

  @Override
  public final boolean hasStableIds()
  {
    // True because getItemId derives ids from the session objects and not from positions.
    return true;
  }
}
