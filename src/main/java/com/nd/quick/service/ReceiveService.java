/*
 * Runs the receiving side of a transfer as a started service. Creating it registers three
 * listeners with the ShareWrapper singleton and starts hosting; destroying it stops hosting and
 * removes them. Remote users who come online pending are either shown to the user for confirmation
 * or accepted at once, depending on a saved toggle. Each batch of incoming records becomes a
 * TaskGroup, split into one DownloadTask per content type and kept in a static synchronized list.
 * Ids written into each item's extras let later progress, result and error callbacks find their
 * task and group again, and outcomes are reported through LauncherApplication broadcasts.
 */
package com.nd.quick.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.channel.base.IShareReceiveListener;
import com.lenovo.channel.base.IUserListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.AbstractServerListener;
import com.lenovo.network.base.Device;
import com.lenovo.network.base.INetworkStatusListener;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.activity.RemoteFileStore;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.DownloadTask;
import com.nd.quick.model.History;
import com.nd.quick.model.TaskGroup;
import com.nd.quick.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ReceiveService extends Service {


    public static final String TAG = "ReceiveService";
    /**
     * Shared by the listener callbacks and the static lookups. Because it is a synchronizedList,
     * iteration must hold its lock, as getTaskGroup does. It is cleared in onDestroy, so no groups
     * remain once the service is gone.
     */
    private static List<TaskGroup> taskGroupList = Collections.<TaskGroup> synchronizedList(new ArrayList<TaskGroup>());

    @Override
    public IBinder onBind(Intent intent) {
        // Offers no binder, so callers drive this service with start and stop rather than by
        // binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupShareWrapper();
    }

    @Override
    public void onDestroy() {
        // App state and received tasks are reset first, then hosting stops and listeners are
        // removed, and only then is the static group list dropped.
        LauncherApplication.getInstance().mCommonState = false;
        LauncherApplication.getInstance().getDataModel().cleanReceivedTasks();
        destroyShareWrapper();
        taskGroupList.clear();
        super.onDestroy();
    }

    private void setupShareWrapper() {
        try {
            // The whole setup is skipped when the wrapper singleton is null. Any exception is only
            // printed, so a failure here does not stop the service from being created.
            if (ShareWrapper.getInstance() != null) {
                ShareWrapper.getInstance().addNetworkStatusListener(mApHostListener);
                ShareWrapper.getInstance().addUserListener(mUserListener);
                ShareWrapper.getInstance().addReceiveListener(mDownloadListener);
                // The saved audio toggle decides whether the host starts with sound enabled.
                boolean enableSound = LauncherApplication.getInstance().getSharedPreferencesUtil().getAudioToggleState();
                ShareWrapper.getInstance().startHost(enableSound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops hosting before removing the same three listeners that setupShareWrapper added.
     */
    private void destroyShareWrapper() {
        if (ShareWrapper.getInstance() != null) {
            ShareWrapper.getInstance().stopHost();
            ShareWrapper.getInstance().removeNetworkStatusListener(mApHostListener);
            ShareWrapper.getInstance().removeUserListener(mUserListener);
            ShareWrapper.getInstance().removeReceiveListener(mDownloadListener);
        }
    }

    private INetworkStatusListener mApHostListener = new AbstractServerListener() {

        @Override
        public void onScanResult(List<Device> receivers) {
            int number = receivers.size();
            Log.i(TAG,"NetworkStatusListener :: onScanResult-->" + number);
        }

        @Override
        public void onServerStatusChanged(boolean enable) {
            Log.i(TAG,"NetworkStatusListener :: onServerStatusChanged-->" + enable);
            // Only the change to enabled is broadcast; a host going down is just logged.
            if (enable) {
                LauncherApplication.getInstance().sendBroadcastForReceiveServiceReady();
            }
        }

        @Override
        public void onClientStatusChanged(boolean enable) {
            Log.i(TAG,"NetworkStatusListener :: onClientStatusChanged-->" + enable);
        }
    };

    private IUserListener mUserListener = new IUserListener() {
        @Override
        public void onLocalUserChanged(UserEventType userEvent, UserInfo user) {
            if (userEvent == UserEventType.ONLINE) {
                Log.i(TAG,"UserListener :: onLocalUserChanged :: online-->" + user.name);
            } else if (userEvent == UserEventType.OFFLINE) {
                Log.i(TAG,"UserListener :: onLocalUserChanged :: offline-->" + user.name);
            }
        }

        @Override
        public void onRemoteUserChanged(UserEventType userEvent, UserInfo user) {

            LauncherApplication app = LauncherApplication.getInstance();
            SharedPreferencesUtil spu = app.getSharedPreferencesUtil();

            // Only pending users coming online are handled here; going offline is only logged.
            if (userEvent == UserEventType.ONLINE && user.pending) {

                Log.i(TAG,"UserListener :: onRemoteUserChanged :: online-->" + user.name);

                boolean state = spu.getReceiveToggleState();

                // The user is stored in the data model whether or not the connection check below
                // passes.
                app.getDataModel().addUser(user);

                if (app.getDataModel().isUserConnected(user) && ShareWrapper.getInstance() != null) {
                    // ask the user first when confirmation is enabled, otherwise accept directly
                    if (state) {
                        app.sendBroadcastForShowDialog(user.id, user.name);
                    } else {
                        ShareWrapper.getInstance().acceptUser(user.id,true);
                        // The sender name is recorded only on direct acceptance; the dialog path
                        // passes the id and name on in the broadcast instead.
                        app.getDataModel().setCurrentSenderName(user.name);
                    }
                }
            } else if (userEvent == UserEventType.OFFLINE) {
                Log.i(TAG,"UserListener :: onRemoteUserChanged :: offline-->" + user.name);
            }

        }
    };

    // 下载任务监听
    private IShareReceiveListener mDownloadListener = new IShareReceiveListener() {

        @Override
        public void onReceived(Collection<ShareRecord> records) {

            // One group per callback. Device id and name come from the first record, and records
            // are bucketed by content type into tasks. Example: photos of 100 and 300 bytes plus
            // three contacts give a photo task with total 400 and a contact task with total 3.
            TaskGroup taskGroup = new TaskGroup();

            for (ShareRecord record : records) {

                if (taskGroup.getDeviceId() == null) {
                    taskGroup.setDeviceId(record.getDeviceId());
                    taskGroup.setDeviceName(record.getDeviceName());
                }

                ContentItem item = record.getItem();


                // get task
                DownloadTask task = taskGroup.getTask(item.getContentType());

                if (task == null) {
                    task = new DownloadTask();
                    task.deviceId = record.getDeviceId();

                    task.type = item.getContentType();

                    task.groupId = taskGroup.getId();
                    taskGroup.addTask(task);
                }

                // Contacts count as one unit each rather than by size, which matches updateTask
                // reporting each finished contact as 1 of 1.
                if (item.getContentType() == ContentType.CONTACT) {
                    task.total += 1;
                } else {
                    task.total += item.getSize();
                }

                task.itemList.add(record);

                taskGroupList.add(taskGroup);

                // These extras are how getDownLoadTask and onError find the task and group later;
                // a record without them reads -1 and is skipped.
                item.putExtra("task_id", task.id);
                item.putExtra("group_id", taskGroup.getId());
            }
           // The new-task broadcast goes out once per batch, after every record has been attached.
           LauncherApplication.getInstance().sendBroadcastForNewTask(taskGroup.getId());

        }

        @Override
        public void onProgress(ShareRecord record, long total, long completed) {
           Log.d(TAG,"@@ onProgress itemId=" + record.getItem().getId());
            // The callback gives total before completed; they are passed on in updateTask's
            // completed, total order.
            updateTask(record, completed, total, false);

        }

        @Override
        public void onResult(ShareRecord record, boolean success, TransmitException error, boolean isThumbnail) {

            // Successful thumbnail results are ignored, but a failure goes to onError whether or
            // not it was a thumbnail.
            if (success) {
                if (!isThumbnail) {
                    Log.d(TAG,"@@ onResult=" + success + " itemId=" + record.getItem().getId());
                    // A success reports the item size as both completed and total, meaning fully
                    // transferred.
                    long size = record.getItem().getSize();
                    updateTask(record, size, size, true);
                }
            } else {
                onError(record, error);
            }
        }

        private void onError(ShareRecord record, TransmitException error) {
            Log.i(TAG,"###" + error.getMessage() + " code: " + error.getCode());

            // only these error codes mark the whole group as failed
            if (error.getCode() == 8 ||
                    error.getCode() == 1 ||
                    error.getCode() == 7) {
                    // The group is found through the extra set in onReceived. The isError check
                    // means a group already flagged is not flagged or broadcast again, and error
                    // codes other than these three are only logged.
                    long groupId = record.getItem().getLongExtra("group_id", -1);

                    TaskGroup taskGroup = getTaskGroup(groupId);
                    if (taskGroup != null && !taskGroup.isError()) {

                       taskGroup.setError(true);
                       taskGroup.setErrorCode(error.getCode());

                       LauncherApplication.getInstance().sendBroadcastForTaskGroupError(groupId,error.getCode());
                    }
                }

        }

        // Looks up the task through the item extras and does nothing if none is found. The flag
        // returned by saveOrUpdateSubTask replaces isDone and is stored on the item as is_done.
        // Contacts update only on completion, other types on every progress call, and history is
        // saved once the subtask reports done.
        private void updateTask(ShareRecord record, long completed, long total, boolean isDone) {
            DownloadTask task = getDownLoadTask(record);

            if (task != null) {

                if (record.getItem().getContentType() == ContentType.CONTACT) {

                    if (isDone) {
                        isDone = task.saveOrUpdateSubTask(record.getShareId(), 1, 1);
                        record.getItem().putExtra("is_done", isDone);

                        int progress = task.getProgess();

                        Log.d(TAG,"@@ udpateTask Contact=" + progress);
                        LauncherApplication.getInstance().sendBroadcastForUpdateTaskProgress(task.id, progress);
                        saveReceiveHistory(record);
                    }
                } else {
                    isDone = task.saveOrUpdateSubTask(record.getShareId(), completed, total);
                    record.getItem().putExtra("is_done", isDone);

                    // 更新task进度
                    int progress = task.getProgess();

                    Log.d(TAG,"@@ udpateTask=" + progress);

                    LauncherApplication.getInstance().sendBroadcastForUpdateTaskProgress(task.id, progress);

                    if (isDone) {
                        saveReceiveHistory(record);
                    }
                }
            }
        }

        private void saveReceiveHistory(ShareRecord record) {
            // A negative record size is stored as 1 in the history entry. Only files whose path
            // contains the app's external root directory are recorded, along with the current
            // user's name and icon index from preferences.
            long targetSize = record.getSize();
            String path = record.getItem().getFilePath();
            if (record.getItem().getFilePath().contains(RemoteFileStore.DIR_EXTERNAL_APP_ROOT)) {
                SharedPreferencesUtil util =SharedPreferencesUtil.instance(getApplicationContext());
                String user_name = util.getUserName();
                int user_icon = util.getIconIndex();

                History history = new History(user_name, user_icon, path, record, (targetSize < 0 ? 1 : targetSize));
                DatabaseSettings.HistoryRecord.addRecord(getApplicationContext(), history,true);
            }
        }
    };

    /**
     * Synchronizes on the list because iterating a synchronizedList needs its lock. Returns the
     * first group with a matching id, or null if there is none.
     */
    public static TaskGroup getTaskGroup(long groupId) {
        synchronized (taskGroupList) {
            for (TaskGroup taskGroup : taskGroupList) {
                if (taskGroup.getId() == groupId) {
                    return taskGroup;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when either extra is missing (-1) or the group is no longer in the list, for
     * example after onDestroy has cleared it.
     */
    public static DownloadTask getDownLoadTask(ShareRecord record) {
        long groupId = record.getItem().getLongExtra("group_id", -1);
        long taskId = record.getItem().getLongExtra("task_id", -1);

        if (groupId != -1 && taskId != -1) {
            TaskGroup taskGroup = getTaskGroup(groupId);
            if (taskGroup != null) {
                return taskGroup.getTask(taskId);
            }
        }
        return null;
    }
}
