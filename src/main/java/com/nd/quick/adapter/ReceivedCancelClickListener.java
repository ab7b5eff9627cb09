/*
 * Dialog button listener holding the adapter and a DeleteCallback; its onClick calls no callback
 * method, so pressing this button changes no records.
 */
package com.nd.quick.adapter;

import android.content.DialogInterface;

final class ReceivedCancelClickListener
  implements DialogInterface.OnClickListener
{
  final HistoryAdapter adapter;
  private final DeleteCallback callback;

  ReceivedCancelClickListener(HistoryAdapter paramHistoryAdapter, DeleteCallback paramDeleteCallback)
  {
    this.adapter = paramHistoryAdapter;

    this.callback = paramDeleteCallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.callback != null);
  }
}
