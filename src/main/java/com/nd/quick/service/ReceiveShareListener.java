/*
 * Turns incoming share events into transfer state and broadcasts for ReceiveService. onReceived
 * groups each batch of ShareRecords into a new TransferSession with one TransferTask per content
 * type, registers the session in ReceiveService.activeGroups and tags each item with task_id and
 * group_id extras. onProgress and successful non-thumbnail onResult calls go through
 * updateProgress, which updates the owning task, stores is_done on the item, broadcasts the task
 * percent and, on completion, writes a history record through saveItem. Failed results with
 * certain codes start the session and broadcast an error.
 */
package com.nd.quick.service;

import android.util.Log;

import com.lenovo.channel.base.IShareReceiveListener;
import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.nd.quick.activity.PathConstants;
import com.nd.quick.history.HistoryManager;
import com.nd.quick.item.ShareRecordInfo;
import com.nd.quick.item.TransferSession;
import com.nd.quick.item.TransferTask;
import com.nd.quick.model.TransferManager;
import com.nd.quick.util.AppPrefs;

import java.util.Collection;
import java.util.Iterator;

final class ReceiveShareListener implements IShareReceiveListener {

	private static final String TAG = "ReceiveService";

	final ReceiveService service;

	ReceiveShareListener(ReceiveService parent) {
		this.service = parent;
	}

	@Override
	public final void onProgress(ShareRecord sr, long maxValue, long progValue) {
		Log.d(TAG, "@@ onProgress itemId=" + sr.getItem().getId());
		updateProgress(sr, progValue, maxValue, false);
	}

	@Override
	public final void onReceived(final Collection shareRecords) {
		// A fresh session is built for each call, so records from separate onReceived calls never
		// share a session or task.
		final TransferSession session = new TransferSession();
		Iterator it = shareRecords.iterator();
		while (it.hasNext()) {
			final ShareRecord sr = (ShareRecord) it.next();
			// Only the first record fills the session's peer fields; later records in the batch do
			// not change them.
			if (session.getPeerName() == null) {
				session.setPeerName(sr.getDeviceId());
				session.setPeerAddress(sr.getDeviceName());
			}
			final ContentItem item = sr.getItem();
			// Records are grouped by content type within the session: two photos and one contact
			// give two tasks, with the photo task holding both records.
			TransferTask task = session.findByType(item.getContentType());
			if (task == null) {
				task = new TransferTask();
				task.title = sr.getDeviceId();
				task.contentType = item.getContentType();
				task.elapsed = session.getId();
				session.addFile(task);
			}
			// A contact adds 1 to totalSize instead of its byte size, matching updateProgress,
			// which reports a finished contact as 1 of 1.
			if (item.getContentType() == ContentType.CONTACT) {
				task.totalSize = task.totalSize + 0x01;
			} else {
				task.totalSize = task.totalSize + item.getSize();
			}

			task.files.add(sr);

			ReceiveService.activeGroups.add(session);
			// These extras stay on the item; onResult reads group_id back to find the session when
			// a transfer fails.
			item.putExtra("task_id", task.id);
			item.putExtra("group_id", session.getId());
		}

		final TransferManager tm = TransferManager.getInstance();
		// Sent once per batch after every record is added. An empty collection still broadcasts
		// the id of a session that has no tasks and was never added to activeGroups.
		tm.sendNewTaskBroadcast(session.getId());
	}

	@Override
	public final void onResult(ShareRecord sr, boolean ok, TransmitException ex, boolean isThumbnail) {

		if (ok) {

			// Success with isThumbnail true is ignored here. Otherwise the item counts as fully
			// transferred (size of size).
			if (!isThumbnail) {

				Log.d(TAG, "@@ onResult=" + ok + " itemId=" + sr.getItem().getId());

				ContentItem item = sr.getItem();
				final long fileSize = item.getSize();
				updateProgress(sr, fileSize, fileSize, true);
			}
		} else {
			Log.i(TAG, "###" + ex.getMessage() + " code: " + ex.getCode());

			// Only these three codes change session state; any other failure is just logged.
			if (ex.getCode() == 8
					|| ex.getCode() == 1
					|| ex.getCode() == 7) {

				final ContentItem item = sr.getItem();
				// -1 when the item carries no group_id extra.
				final long groupId = item.getLongExtra("group_id", -1);
				final TransferSession session = ReceiveService.findGroupById(groupId);
				// The isStarted check limits the error broadcast to once per session. start()
				// marks the session, and the failing code is stored as its progress.
				if (session != null && !session.isStarted()) {
					session.start();
					session.setProgress(ex.getCode());
					TransferManager.getInstance().sendErrorBroadcast(groupId, ex.getCode());
				}
			}
		}
	}

	/**
	 * Finds the task that owns sr, stores that task's done flag on the item as is_done and
	 * broadcasts the task-wide percent; nothing happens when no task is found.
	 */
	private void updateProgress(ShareRecord sr, long progValue, long maxValue, boolean isComplete) {
		final TransferTask task = ReceiveService.findTaskByRecord(sr);
		if (task != null) {
			// Contacts ignore partial progress. Only a completed result counts, always as 1 of 1,
			// and it is saved to history without checking the done flag.
			if (sr.getItem().getContentType() == ContentType.CONTACT) {
				if (isComplete) {
					boolean isDone = task.updateProgress(sr.getShareId(), 1, 1);
					sr.getItem().putExtra("is_done", isDone);

					int percent = task.computePercent();

					Log.d(TAG, "@@ udpateTask Contact=" + percent);

					final TransferManager tm = TransferManager.getInstance();
					tm.sendProgressBroadcast(task.id, percent);

					saveItem(sr);
				}
			} else {
				boolean isDone = task.updateProgress(sr.getShareId(), progValue, maxValue);
				sr.getItem().putExtra("is_done", isDone);

				int percent = task.computePercent();

				Log.d(TAG, "@@ udpateTask=" + percent);

				final TransferManager tm = TransferManager.getInstance();
				tm.sendProgressBroadcast(task.id, percent);

				// 完整接收, 单个文件才加入安传记录.
				if (isDone) {
					saveItem(sr);
				}
			}
		}
	}

	private void saveItem(ShareRecord sr) {
		long fileSize = sr.getSize();

		String path = sr.getItem().getFilePath();
		// Only files whose path contains the receive folder path get a history record; others are
		// dropped silently.
		if (path.contains(PathConstants.receivePath)) {
			AppPrefs settings = AppPrefs.getInstance(service.getApplicationContext());
			String userName = settings.getUserName();
			int iconIndex = settings.getIconIndex();
			// A negative size is stored as 1.
			ShareRecordInfo shareRecord = new ShareRecordInfo(userName, iconIndex, path, sr, fileSize < 0 ? 1 : fileSize);

			// 文件历史记录.
			HistoryManager.addRecord(service.getApplicationContext(), shareRecord);
		}
	}
}
