/*
 * Turns ShareWrapper transfer callbacks into state on the adapter's current session. onStarted
 * switches it to EXECUTING; onProgress and onResult pass each record's figures to the SendSession,
 * and onResult also writes history and detects the end of the send. When the device has no
 * unfinished files left, the session is marked COMPLETED, the active session is cleared, all three
 * adapter listeners are detached, the connection is dropped, and after 500 ms a service restart is
 * broadcast. Every callback ignores events while no session is current.
 */
package com.nd.quick.sender;

import com.lenovo.channel.base.IShareSendListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.Device;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.history.HistoryManager;
import com.nd.quick.item.ShareRecordInfo;
import com.nd.quick.model.SendState;
import com.nd.quick.util.AppPrefs;
import com.nd.quick.view.TransferItem;

import java.util.Collection;

final class SenderSendListener implements IShareSendListener
{
    final SenderAdapter adapter;
    SenderSendListener(SenderAdapter adapter){
        this.adapter = adapter;
    }
    
    public final void onProgress(ShareRecord record, long transferred, long total)
    {
        if (this.adapter.currentSendInfo != null)
        {
            Device device = this.adapter.currentSendInfo.getDevice();
            // Any progress cancels the pending 25-second timeout and the pending resend, so a
            // transfer that has started is not reported as failed.
            this.adapter.handler.removeCallbacks(this.adapter.timeoutTask);
            this.adapter.handler.removeCallbacks(this.adapter.resendTask);
            this.adapter.taskManager.updateProgress(device, record, transferred, total);
            this.adapter.updateProgress(this.adapter.currentSendInfo);
        }
    }

    public final void onResult(ShareRecord record, boolean success, TransmitException exception)
    {
        if (this.adapter.currentSendInfo != null)
        {
            Device device = this.adapter.currentSendInfo.getDevice();
            this.adapter.taskManager.updateResult(device, record, success, exception);
            if (success){
                this.adapter.taskManager.markSent(device, record);
                try{
                    ContentType contentType = record.getItem().getContentType();
                    // Stays -1 unless a byte count is found, which keeps the record out of
                    // history.
                    long transferedCount = -1L;
                    // Non-contact items use their item size; contacts take the transferred figure
                    // tracked by the SendSession and stay at -1 if none is found.
                    if(contentType != ContentType.CONTACT){
                        transferedCount = record.getItem().getSize();
                    }else{
                        TransferItem transferItem = this.adapter.taskManager.findTransferItem(record);
                        if(transferItem != null){
                            transferedCount = transferItem.transferred;
                        }
                    }
                    
                    if (transferedCount > 0L){
                        AppPrefs appPrefs = AppPrefs.getInstance(this.adapter.context);
                        ShareRecordInfo shareRecordInfo = new ShareRecordInfo(appPrefs.getUserName(), appPrefs.getIconIndex(), record.getItem().getFilePath(), record, transferedCount);
                        HistoryManager.addRecord(this.adapter.context, shareRecordInfo);
                    }
                }catch(Exception ea){
                    ea.printStackTrace();
                }
            }
            int unfinishedFileCount = this.adapter.taskManager.getUnfinishedFileCount(device);
            // Checked after every result, success or not, so the completion steps run once the
            // device reports no unfinished files.
            if (unfinishedFileCount == 0)
            {
                this.adapter.currentSendInfo.setStatus(SendState.COMPLETED);
                this.adapter.currentSendInfo.setProgress(100);
                // Clearing the active session lets the list mark rows for other devices usable
                // again when no send is in progress.
                this.adapter.transferManager.clearSendInfo();
                ShareWrapper.getInstance().removeSendListener(this.adapter.sendListener);
                ShareWrapper.getInstance().removeNetworkStatusListener(this.adapter.networkListener);
                ShareWrapper.getInstance().removeUserListener(this.adapter.userListener);
                ShareWrapper.getInstance().disconnect();
                // The restart broadcast is delayed 500 ms, after the disconnect has been
                // requested.
                this.adapter.handler.postDelayed(new ResendRunnable(this.adapter), 500L);
            }
            this.adapter.updateProgress(this.adapter.currentSendInfo);
        }
    }

    public final void onSent(Collection connections)
    {
    }

    public final void onStarted(ShareRecord record, long total)
    {
        if (this.adapter.currentSendInfo != null)
        {
            // The status is set only on the first record; later records just refresh the row.
            if (this.adapter.currentSendInfo.getStatus() != SendState.EXECUTING)
                this.adapter.currentSendInfo.setStatus(SendState.EXECUTING);
            this.adapter.updateProgress(this.adapter.currentSendInfo);
        }
    }

}
