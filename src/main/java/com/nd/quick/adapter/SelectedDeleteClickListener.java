/*
 * Dialog button listener that forwards the click to the callback's onConfirm; HistoryAdapter sets
 * it as the positive button of the three-button dialog.
 */
package com.nd.quick.adapter;

import android.content.DialogInterface;

final class SelectedDeleteClickListener
  implements DialogInterface.OnClickListener
{
  final HistoryAdapter adapter;
  private final DeleteCallback callback;

  SelectedDeleteClickListener(HistoryAdapter paramHistoryAdapter, DeleteCallback paramDeleteCallback)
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
