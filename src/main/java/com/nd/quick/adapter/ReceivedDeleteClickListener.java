/*
 * Dialog button listener that forwards the click to the callback's onConfirm; HistoryAdapter uses
 * it as the delete button of its two-button dialog.
 */
package com.nd.quick.adapter;

import android.content.DialogInterface;

final class ReceivedDeleteClickListener
  implements DialogInterface.OnClickListener
{
  final HistoryAdapter adapter;
  private final DeleteCallback callback;

  ReceivedDeleteClickListener(HistoryAdapter paramHistoryAdapter, DeleteCallback paramDeleteCallback)
  {
    this.adapter = paramHistoryAdapter;

    this.callback = paramDeleteCallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.callback != null)
      this.callback.onConfirm();
  }
}
