/*
 * Keeps the in-memory state of a sharing session: connected users, a pool of items picked for
 * sending, a send queue for each device, received items, and one send entity for each device id.
 * Items enter the pool through toTaskPool. addDeviceTasksFromPool copies them into a device's
 * queue, but only after addSendingDevices or genSendTaskByDevice has created that queue. Progress
 * and result callbacks then find the queued ShareItem and forward the event to it. Received
 * records are stored once per share id and summed per sender to get counts, sizes and progress.
 * Adding or removing a user can send a UI-refresh broadcast through the owning
 * LauncherApplication.
 */
package com.nd.quick.common;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.base.ShareRecord.ItemShareRecord;
import com.lenovo.channel.base.UserInfo;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.Device;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.quick.common.Constants.TaskState;
import com.nd.quick.custom.entity.SendInfoEntity;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.view.ShareItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

public class DataModel extends Observable {
	/**
	 * Owner used only to send the UI-refresh broadcast from addUser and removeUser.
	 */
	private LauncherApplication mApplication;
	private int mConnectedDevicesCount = 0;
	private String mCurrentSenderName = "";
	private boolean mCurrentOffline = false;
	private boolean mConnectionLocked=false;
	private ArrayList<UserInfo> mConnectedUsers;
	/**
	 * addDeviceTasksFromPool copies references from this list into device queues, so one ShareItem
	 * object can sit in several queues at once, and a progress or result update applied to it
	 * shows in each of them.
	 */
	private ArrayList<ShareItem> mTaskPool;
	/**
	 * Keys are Device objects, so a lookup depends on Device's equals and hashCode. A device with
	 * no entry gets null from get.
	 */
	private Hashtable<Device, Vector<ShareItem>> mSendTasks;
	/**
	 * Holds at most one entry per share id, because addReceivedTaskRecord checks the share id
	 * before adding.
	 */
	private ArrayList<ShareItem> mReceivedTasks;
	/**
	 * Holds at most one entity per device id when entries are added through genSendInfoEntity.
	 */
	private ArrayList<SendInfoEntity> mSendEntities;
	
	public DataModel(LauncherApplication app){
		this.mApplication = app;
		this.mConnectedUsers = new ArrayList<UserInfo>();
		this.mTaskPool = new ArrayList<ShareItem>();
		this.mSendTasks = new Hashtable<Device, Vector<ShareItem>>();
		this.mReceivedTasks = new ArrayList<ShareItem>();
		this.mSendEntities = new ArrayList<SendInfoEntity>();
	}

	public void setCurrentSenderName(String name) {
		this.mCurrentSenderName = name;
	}

	public String getCurrentSenderName() {
		return this.mCurrentSenderName;
	}

	public void setConnectedDevicesNumber(int num) {
		this.mConnectedDevicesCount = num;
	}

	public int getConnectedDevicesNumber() {
		return this.mConnectedDevicesCount;
	}

	public void setCurrentOffline(boolean offline) {
		this.mCurrentOffline = offline;
	}

	public boolean isCurrentOffline() {
		return this.mCurrentOffline;
	}

	public void setConnectionLocked(boolean isLock){
		this.mConnectionLocked=isLock;
	}

	public boolean isConnectionLocked(){
		return this.mConnectionLocked;	
	}

	/**
	 * First removes each unfinished entity whose device id is not in deviceList, and copies a
	 * changed nickname onto each entity that stays. Completed entities, and entities with no
	 * device, are always kept. Then each listed device that has no entity gets a new entity and,
	 * if it has none yet, an empty queue. Example: entities A (completed) and B (sending) with
	 * list [C] keeps A, drops B, and adds an entity and a queue for C.
	 */
	public void addSendingDevices(List<Device> deviceList) {
		for (int i = 0; i < mSendEntities.size(); i++) {
			SendInfoEntity entity = mSendEntities.get(i);
			TaskState state = entity.getState();
			if (state != TaskState.COMPLETED) {
				Device device = entity.getDevice();
				if (null != device) {
					boolean needToRemove = true;
					for (Device send_device : deviceList) {
						if (device.getId().equals(send_device.getId())) {
							if (!device.getNickname().equals(send_device.getNickname())) {
								device.setNickname(send_device.getNickname());
							}
							needToRemove =  false;
							break;
						} else {
							continue;
						}
					}
					if (needToRemove) {
						// Removing the entity shifts the later entries down one slot, so i-- makes
						// the loop check the entry that moved into slot i instead of skipping it.
						mSendEntities.remove(entity);
						i--;
					}
				}				
			}
		}
		for (int i = 0;i<deviceList.size();i++) {
			Device device = deviceList.get(i);
			// A device that already had an entity gets no queue from this step;
			// genSendTaskByDevice creates one separately.
			if (genSendInfoEntity(device)) {
				if (!mSendTasks.containsKey(device)) {
					mSendTasks.put(device, new Vector<ShareItem>());
				}
			}
		}
	}
	
	/**
	 * Returns true only when no entity with this device's id existed and a new one was added.
	 * Otherwise it adds nothing and returns false.
	 */
	public boolean genSendInfoEntity(Device device) {
		boolean result = false;
		SendInfoEntity entity = findSendInfoEntity(device);
		if (null == entity){
			mSendEntities.add(new SendInfoEntity(device));
			result = true;
		}
		return result;
	}
	
	/**
	 * Runs the same pruning and nickname pass as the first loop of addSendingDevices, but creates
	 * no entities or queues.
	 */
	public void removeUncompletedSendInfoEntity(List<Device> deviceList) {
		for (int i = 0; i < mSendEntities.size(); i++) {
			SendInfoEntity entity = mSendEntities.get(i);
			TaskState state = entity.getState();
			if (state != TaskState.COMPLETED) {
				Device device = entity.getDevice();
				if (null != device) {
					boolean needToRemove = true;
					for (Device send_device : deviceList) {
						if (device.getId().equals(send_device.getId())) {
							if (!device.getNickname().equals(send_device.getNickname())) {
								device.setNickname(send_device.getNickname());
							}
							needToRemove =  false;
							break;
						} else {
							continue;
						}
					}
					if (needToRemove) {
						mSendEntities.remove(entity);
						i--;
					}
				}				
			}
		}
	}

	public void cleanAllSendInfoEntity() {
		mSendEntities.clear();
	}
	
	public ArrayList<SendInfoEntity> getAllSendInfoEntity() {
		return mSendEntities;
	}
	
	/**
	 * Matches on device id rather than object identity and returns the first match, or null when
	 * there is none.
	 */
	public SendInfoEntity findSendInfoEntity(Device device) {
		SendInfoEntity result = null;
		for (int i = 0; i < mSendEntities.size(); i++) {
			SendInfoEntity entity = mSendEntities.get(i);
			if (entity.getDevice().getId().equals(device.getId())) {
				result = entity;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Matches a connected user by the device's IP address and returns the first match, or null.
	 */
	public UserInfo queryUserInfoByDevice(Device device) {
		UserInfo result = null;
		String ip = device.getIp();
		for (int i = 0; i < mConnectedUsers.size(); i++) {
			UserInfo user = mConnectedUsers.get(i);
			if (user.ip.equals(ip)) {
				result = user;
				break;
			}
		}
		return result;
	}
	
	public ArrayList<UserInfo> getConnectedUsers() {
		return mConnectedUsers;
	}
	
	/**
	 * Relies on UserInfo.equals through ArrayList.contains.
	 */
	public boolean isUserConnected(UserInfo user) {
		return this.mConnectedUsers.contains(user);
	}
	
	public int getConnectedUsersCount() {
		return this.getConnectedUsers().size();
	}
	
	public UserInfo queryUserInfoByIP(String ip) {
		UserInfo result = null;
		for (int i = 0; i < mConnectedUsers.size(); i++) {
			UserInfo user = mConnectedUsers.get(i);
			if (user != null) {
				if (user.ip.equals(ip)) {
					result = user;
					break;
				}
			}
		}
		return result;
	}
	
	public void removeUser(UserInfo user) {
		removeUser(user, true);
	}

	/**
	 * Broadcasts only when the user was actually in the list and notify is true. Removing an
	 * absent user does nothing.
	 */
	public void removeUser(UserInfo user, boolean notify) {
		if (mConnectedUsers.contains(user)) {
			mConnectedUsers.remove(user);
			if (notify) {
				mApplication.sendBroadcastForUIUpdated();
			}
		}
	}

	public boolean addUser(UserInfo user) {
		return addUser(user, true);
	}

	/**
	 * Returns true only when the user was absent and has been added. A user already in the list
	 * (by equals) is rejected and no broadcast is sent.
	 */
	public boolean addUser(UserInfo user, boolean notify) {
		boolean bSucceeded = false;
		if (!mConnectedUsers.contains(user)) {
			mConnectedUsers.add(user);
			bSucceeded = true;
			if (notify) {
				mApplication.sendBroadcastForUIUpdated();
			}
		}
		return bSucceeded;
	}
	
	/**
	 * Matches on the user's id field, skips null entries, and returns the first match or null.
	 */
	public UserInfo queryUserInfoByUID(String uid){
		UserInfo result = null;
		for (int i = 0; i < mConnectedUsers.size(); i++) {
			UserInfo user = mConnectedUsers.get(i);
			if (user != null) {
				if (user.id.equals(uid)) {
					result = user;
					break;
				}
			}
		}
		return result;
	}
	
	public void cleanConnectedUsers(){
		this.mConnectedUsers.clear();
	}
	/**
	 * Builds a new list of the ItemShareRecord records in the device's queue and skips null tasks,
	 * null records and other record types. A device with no queue gives an empty list.
	 */
	public List<ItemShareRecord> querySendTaskByDevice(Device device) {
		List<ShareItem> task_list = mSendTasks.get(device);
		List<ItemShareRecord> list = new ArrayList<ItemShareRecord>();
		if (null != task_list) {
			for (int i = 0; i < task_list.size(); i++) {
				ShareItem task = task_list.get(i);
				if (task != null) {
					ShareRecord sr = task.getRecord();
					if (sr != null) {
						if (sr instanceof ItemShareRecord) {
							list.add((ItemShareRecord) sr);
						}
					}
				}
			}
		}

		return list;
	}

	public int querySendTaskCountByDevice(Device device) {
		List<ItemShareRecord> list = querySendTaskByDevice(device);
		return list.size();
	}

	/**
	 * Adds up bytes already transferred (mCompletedLength) for tasks holding an ItemShareRecord,
	 * then converts the total with AppUtils.byteToMbye. The device must already have a queue,
	 * because the result of get is used without a null check.
	 */
	public float querySendTaskSizeByDevice(Device device) {
		float taskSize=0;
		List<ShareItem> task_list = mSendTasks.get(device);
		for (int i = 0; i < task_list.size(); i++) {
			ShareItem task = task_list.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				if (sr != null) {
					if (sr instanceof ItemShareRecord) {
						taskSize += task.mCompletedLength;
					}
				}
			}
		}
		return AppUtils.byteToMbye(taskSize);
	}

	/**
	 * Empties the queue but keeps the key, so addDeviceTasksFromPool can still fill it later.
	 */
	public void cleanSendTaskByDevice(Device device) {
		List<ShareItem> taskList = mSendTasks.get(device);
		if (null!=taskList) {
			taskList.clear();
		}
	}

	public void genSendTaskByDevice(Device device) {
		if (!mSendTasks.containsKey(device)) {
			mSendTasks.put(device, new Vector<ShareItem>());
		}
	}

	/**
	 * Adds up the declared item sizes (total bytes), whereas querySendTaskSizeByDevice adds up
	 * completed bytes. The device must already have a queue.
	 */
	public float getSendTaskSizeByDevice(Device device) {
		long size = 0;
		List<ShareItem> list = mSendTasks.get(device);
		for (int i = 0; i < list.size(); i++) {
			ShareItem task = list.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				ContentItem item = sr.getItem();
				size+=item.getSize();
				
			}
		}
		return AppUtils.byteToMbye(size);
	}

	/**
	 * Returns completed bytes as a whole percentage of declared bytes, truncated toward zero.
	 * Example: 300 of 1200 bytes gives 0.25 × 100 = 25. A zero total returns 0 and avoids dividing
	 * by zero.
	 */
	public int getTotalSendTaskProgressByDevice(Device device) {
		List<ShareItem> list = mSendTasks.get(device);
		float progress = 0;
		long totalSize = 0;
		long completedsize = 0;
		for (int i = 0; i < list.size(); i++) {
			ShareItem task = list.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				ContentItem item = sr.getItem();
				totalSize+=item.getSize();
				completedsize+=task.mCompletedLength;				
			}
		}
		if (totalSize == 0) {
			progress = 0;
		} else {
			progress = ((float) completedsize) / ((float) (totalSize)) * 100;
		}
		return (int) progress;
	}

	/**
	 * Removes every task whose share id equals the record's. The i-- keeps the shifted next entry
	 * from being skipped.
	 */
	public void removeSendTaskResult(Device device, ShareRecord record) {
		List<ShareItem> list = mSendTasks.get(device);
		for (int i = 0; i < list.size(); i++) {
			ShareItem task = list.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				if (sr.getShareId().equals(record.getShareId())) {
					list.remove(task);
					i--;
				}
			}
		}
	}

	/**
	 * Asks ShareWrapper to cancel each queued record by its device id and share id. The tasks
	 * themselves stay in the queue.
	 */
	public void cancelDeveiceSendTask(Device device){
		List<ShareItem> list =mSendTasks.get(device);
		for (int i = 0; i < list.size(); i++) {
			ShareItem task = list.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				ShareWrapper.getInstance().cancelShareRecord(sr.getDeviceId(), sr.getShareId());
			}
		}
		
	}
	
	/**
	 * Matches on the content item id, not the share id, so every queued task carrying the same
	 * item gets the completion or error. A device with no queue is ignored.
	 */
	public void updateSendTaskResult(Device device, ShareRecord record, boolean bResult, TransmitException exception, boolean isThumbnail) {
		List<ShareItem> list = mSendTasks.get(device);
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				ShareItem task = list.get(i);
				ShareRecord sr = task.getRecord();
				if (sr.getItem().getId().equals(record.getItem().getId())) {				
					if (bResult) {
						task.onComplete(isThumbnail);
					} else {
						task.onError(isThumbnail, exception);
					}
				}
			}
		}
	}

	/**
	 * Uses the same item-id matching as updateSendTaskResult and forwards the sizes to each
	 * matching task.
	 */
	public void updateSendTaskProgress(Device device, ShareRecord record, long totalSize, long transmitedSize) {
		List<ShareItem> list = mSendTasks.get(device);
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				ShareItem task = list.get(i);
				ShareRecord sr = task.getRecord();
				if (sr.getItem().getId().equals(record.getItem().getId())) {
					task.onProgress(totalSize, transmitedSize);
				}
			}
		}
	}

	/**
	 * Drops every queue together with its device key, so addDeviceTasksFromPool does nothing until
	 * queues are created again.
	 */
	public void cleanSendTasks() {
		mSendTasks.clear();
	}

	/**
	 * Searches the pool by share id, skips null tasks and records, and returns the first match or
	 * null.
	 */
	public ShareItem querySendShareItemByShareRecordFromPool(ShareRecord sr) {
		ShareItem result = null;
		for (int i = 0; i < mTaskPool.size(); i++) {
			ShareItem task = mTaskPool.get(i);
			if (task != null) {
				ShareRecord share_record = task.getRecord();
				if (share_record != null) {
					if (share_record.getShareId().equals(sr.getShareId())) {
						result = task;
						break;
					} else {
						continue;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Wraps each record in a new ShareItem and appends it. There is no duplicate check, so passing
	 * the same records twice puts them in the pool twice.
	 */
	public void toTaskPool(List<ItemShareRecord> list) {
		int length=list.size();
		for (int i = 0; i < length; i++) {
			ItemShareRecord sr=list.get(i);
			ShareItem share = new ShareItem(sr);
			mTaskPool.add(share);
		} 
	}
	public ArrayList<ShareItem> getTasksInPool(){
		return mTaskPool;
	}
	public void cleanTaskPool(){
		mTaskPool.clear();
	}
	
	/**
	 * Returns the number of pooled items, not a byte size.
	 */
	public int getTaskPoolCapacity() {
		return mTaskPool.size();
	}
	
	/**
	 * Adds up the declared sizes of pooled items and converts the total with AppUtils.byteToMbye.
	 */
	public float getTaskPoolFileSize() {
		float size = 0;
		for (int i = 0; i < mTaskPool.size(); i++) {
			ShareItem task = mTaskPool.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				ContentItem item = sr.getItem();
				size+=item.getSize(); 
			}
		}
		return AppUtils.byteToMbye(size);
	}
	
	/**
	 * Contact items count the task's mTotalLength in place of the item size. The sum is returned
	 * as is, with no unit conversion.
	 */
	public float getTaskPoolFileSizeKB() {
		float size = 0;
		for (int i = 0; i < mTaskPool.size(); i++) {
			ShareItem task = mTaskPool.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				ContentItem item = sr.getItem();
				if(item.getContentType()== ContentType.CONTACT){
					size+=task.mTotalLength;
				}else{
					size+=item.getSize();
				}
			}
		}
		return size;
	}

	/**
	 * Appends every pooled item to the device's queue, or does nothing when the device has no
	 * queue. Calling it again adds the same items again.
	 */
	public void addDeviceTasksFromPool(Device device) {
		Vector<ShareItem> queue =mSendTasks.get(device);
		if (queue != null) {
			for (int i = 0; i < mTaskPool.size(); i++) {
				ShareItem item = mTaskPool.get(i);
				queue.add(item);
			}
		}
	}

	/**
	 * Matches by share id only.
	 */
	public boolean findShareRecordInReceivedTask(ShareRecord sr) {
		boolean result = false;
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord record = task.getRecord();
			if (record.getShareId().equals(sr.getShareId())) {
				result = true;
				break;
			} else {
				continue;
			}
		}	
		return result;
	}
	
	public void addReceivedTaskRecord(ShareRecord srrecord) {
		if (!findShareRecordInReceivedTask(srrecord)) {
			ShareItem item = new ShareItem(srrecord);
			mReceivedTasks.add(item);
		}
	}
	
	public void cleanReceivedTasks(){
		mReceivedTasks.clear();
	}

	/**
	 * Counts received records whose device id equals the user's id.
	 */
	public int queryReceivedTaskCountByUserInfo(UserInfo userinfo) {
		int result = 0;
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord sr = task.getRecord();
			if (sr.getDeviceId().equals(userinfo.id)) {
				result++;
			}
		}
		return result;
	}

	/**
	 * For contact items, uses the task's mTotalLength as the size instead of the item's declared
	 * size, then converts the total with AppUtils.byteToMbye.
	 */
	public float getTotalReceivedTaskSizeByUserInfo(UserInfo userinfo) {
		long size = 0;
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord sr = task.getRecord();
			if (sr.getDeviceId().equals(userinfo.id)) {
				ContentItem item=sr.getItem();
				if(item.getContentType()== ContentType.CONTACT){
					size+=task.mTotalLength;
				}else {
					size+=item.getSize();
				}				
			}
		}
		return  AppUtils.byteToMbye(size);
	}

	/**
	 * Uses the same total rule as getTotalReceivedTaskSizeByUserInfo. Example: 500 bytes done of
	 * 2000 gives (int)(0.25 × 100) = 25. A zero total gives 0.
	 */
	public int queryTotalReceivedTaskProgress(UserInfo userinfo) {
		int result = 0;
		long totalsize = 0;
		long completedsize = 0;
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord sr = task.getRecord();
			if (sr.getDeviceId().equals(userinfo.id)) {
				ContentItem item=sr.getItem();
				if(item.getContentType()== ContentType.CONTACT){
					totalsize+=task.mTotalLength;
				}else {
					totalsize+=item.getSize();
				}		
				completedsize+=task.mCompletedLength;
			}
		}
		if (totalsize == 0) {
			result = 0;
		} else {
			result = (int) (((float) completedsize) / ((float) (totalsize)) * 100);
		}
		return result;
	}
	
	public List<ShareItem> queryReceivedItemsByUserInfo(UserInfo userinfo) {
		List<ShareItem> list = new ArrayList<ShareItem>();
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord sr = task.getRecord();
			if (sr.getDeviceId().equals(userinfo.id)) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * Receive-side matching is by share id, while the send side matches by content item id.
	 */
	public void updateReceivedTaskProgress(ShareRecord record, long totalSize, long transmitedSize) {
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord sr = task.getRecord();
			if (sr.getShareId().equals(record.getShareId())) {
				task.onProgress(totalSize, transmitedSize);
			}
		}
	}

	public void updateReceivedTaskResult(ShareRecord record, boolean bResult,TransmitException exception, boolean isThumbnail) {
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			ShareRecord sr = task.getRecord();
			if (sr.getShareId().equals(record.getShareId())) {
				if (bResult) {
					task.onComplete(isThumbnail);
				} else {
					task.onError(isThumbnail, exception);
				}
			}
		}
	}

	/**
	 * A task matches only when both its device id and its share id equal the record's.
	 */
	public ShareItem queryReceivedShareItemByShareRecord(ShareRecord record) {
		ShareItem result = null;
		for (int i = 0; i < mReceivedTasks.size(); i++) {
			ShareItem task = mReceivedTasks.get(i);
			if (task != null) {
				ShareRecord sr = task.getRecord();
				if (sr != null) {
					if (sr.getDeviceId().equals(record.getDeviceId())
							&& sr.getShareId().equals(record.getShareId())) {
						result = task;
						break;
					} else {
						continue;
					}
				}
			}
		}
		return result;
	}
	
	public List<ShareItem> getReceiveShareItems() {
		return mReceivedTasks;
	}
}
