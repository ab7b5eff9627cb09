/*
 * Click listener tied to one TransferTask row; a click asks the adapter's activity to cancel that
 * task, and any exception is printed and swallowed.
 */
package com.nd.quick.activity;

import android.view.View;

import com.nd.quick.item.TransferTask;

final class ReceiveCancelClickListener implements View.OnClickListener {
	private final TransferTask item;
	final ReceiveListAdapter adapter;

	ReceiveCancelClickListener(ReceiveListAdapter adapter, TransferTask item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		try {
			adapter.activity.cancelTask(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
