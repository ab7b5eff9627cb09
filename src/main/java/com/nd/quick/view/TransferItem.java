package com.nd.quick.view;

import android.util.Log;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.exception.TransmitException;

import java.lang.ref.SoftReference;
import java.util.Observable;

/**
 * Progress of one share record. Observers get a ShareEventType as the notify argument.
 */
public class TransferItem extends Observable {
	public long total = 0;
	public long transferred = 0;
	private TransmitException error = null;
	private SoftReference img = null;
	private boolean finished = false;
	private ShareRecord record;

	public TransferItem(ShareRecord item) {
		record = item;
	}

	public final ShareRecord getRecord() {
		return record;
	}

	public final void updateProgress(long size, long rsz) {
		total = size;
		transferred = rsz;
		// Observable only notifies after setChanged, so each notify below needs it first.
		setChanged();
		notifyObservers(ShareEventType.PROGRESS);
	}

	public final void setError(TransmitException error) {
		this.error = error;
		setChanged();
		notifyObservers(ShareEventType.ERROR);
	}

	public final void markComplete() {
		// Forces progress to 100%, even if the last update fell short.
		transferred = total;
		setChanged();
		Log.i("ShareItem", record.getItem().getName() + " onComplete");
		notifyObservers(ShareEventType.COMPLETE);
	}
}
