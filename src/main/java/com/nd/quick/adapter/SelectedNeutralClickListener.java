/*
 * Dialog button listener holding the adapter and a DeleteCallback; HistoryAdapter sets it as the
 * negative button of the three-button dialog, and its onClick calls no callback method.
 */
package com.nd.quick.adapter;

import android.content.DialogInterface;

final class SelectedNeutralClickListener
  implements DialogInterface.OnClickListener
{
  final HistoryAdapter adapter;
  private final DeleteCallback callback;

  SelectedNeutralClickListener(HistoryAdapter paramHistoryAdapter, DeleteCallback paramDeleteCallback)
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
