/*
 * Tracks the transfer of one ShareRecord and passes each transfer callback on to its observers.
 * Progress updates the two length fields, an error stores the exception, and completion forces the
 * completed length up to the total. Observers read the public fields or getError after they are
 * notified.
 */
package com.nd.quick.view;

import android.util.Log;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.exception.TransmitException;

import java.lang.ref.SoftReference;
import java.util.Observable;

/**
 * Progress of one share record. Observers get a ShareEventType as the notify argument.
 */
public class ShareItem extends Observable {
	/**
	 * Both lengths are public so observers can read them, and both start at 0.
	 */
	public long mTotalLength = 0;
	public long mCompletedLength = 0;
	private TransmitException error = null;
	private SoftReference img = null;
	private boolean finished = false;
	private ShareRecord record;

	public ShareItem(ShareRecord item) {
		record = item;
	}

	public final ShareRecord getRecord() {
		return record;
	}

	/**
	 * Observers are notified at once on the thread that calls this, so an observer that updates
	 * views has to pass that work to the UI thread.
	 */
	public final void onProgress(long total, long completed) {
		mTotalLength = total;
		mCompletedLength = completed;
		// Observable only notifies after setChanged, so each notify below needs it first.
		setChanged();
		notifyObservers(ShareEventType.PROGRESS);
	}

	/**
	 * isThumbnail is ignored, so a thumbnail error is reported the same way as a file error.
	 */
	public final void onError(boolean isThumbnail, TransmitException error) {
		this.error = error;
		setChanged();
		notifyObservers(ShareEventType.ERROR);
	}

	public final TransmitException getError() {
		return error;
	}

	/**
	 * isThumbnail is ignored here as well.
	 */
	public final void onComplete(boolean isThumbnail) {
		// Forces progress to 100%, even if the last update fell short.
		mCompletedLength = mTotalLength;
		setChanged();
		Log.i("ShareItem", record.getItem().getName() + " onComplete");
		notifyObservers(ShareEventType.COMPLETE);
	}
}
