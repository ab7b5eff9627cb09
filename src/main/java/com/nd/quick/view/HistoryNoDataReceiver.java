/*
 * Reacts to any broadcast it receives by showing its HistoryView's no-record view. It ignores what
 * the intent holds and never hides the view again.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Shows the no-record view when the history tab reports no received data.
 */
final class HistoryNoDataReceiver extends BroadcastReceiver {

  HistoryNoDataReceiver(HistoryView historyView) {
    this.owner = historyView;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    owner.noRecordView.setVisibility(View.VISIBLE);
  }

  /**
   * Set once in the constructor; onReceive uses the view's noRecordView field directly.
   */
  final HistoryView owner;

}
