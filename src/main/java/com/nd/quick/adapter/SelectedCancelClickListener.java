/*
 * Dialog button listener that forwards the click to the callback's onCancel; HistoryAdapter sets
 * it as the neutral button of the three-button dialog.
 */
package com.nd.quick.adapter;

import android.content.DialogInterface;

final class SelectedCancelClickListener
  implements DialogInterface.OnClickListener
{
  final HistoryAdapter adapter;
  private final DeleteCallback callback;

  SelectedCancelClickListener(HistoryAdapter paramHistoryAdapter, DeleteCallback paramDeleteCallback)
  {
    this.adapter = paramHistoryAdapter;
    this.callback = paramDeleteCallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.callback != null)
      this.callback.onCancel();
  }
}
