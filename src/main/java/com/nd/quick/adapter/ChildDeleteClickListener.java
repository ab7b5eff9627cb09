/*
 * Click handler for a child row's delete area. It builds a message with the record's file name,
 * then opens the two-button dialog in send mode or the three-button dialog in receive mode, each
 * with its own callback.
 */
package com.nd.quick.adapter;

import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.quick.model.History;

final class ChildDeleteClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;
  /**
   * Group index captured when the row was bound; the callbacks use it to find the record's group
   * in adapter.records.
   */
  private final int position;
  private final History record;

  ChildDeleteClickListener(HistoryAdapter adapter, History record, int position)
  {
    this.adapter = adapter;
    this.record = record;
    this.position = position;
  }

  @Override
  public final void onClick(View view)
  {
    if (!this.adapter.receiveMode)
    {
      String message = String.format(this.adapter.context.getString(R.string.confirm_delete_selected_child_record), new Object[] { this.record.getFileNameDeocde() });

      this.adapter.showConfirmDialog(this.adapter.context, message, new ChildDeleteCallback(this, this.position, this.record));
    }
    else
    {
      String message = String.format(this.adapter.context.getString(R.string.confirm_delete_received_child_record), new Object[] { this.record.getFileNameDeocde() });

      this.adapter.showDeleteDialog(this.adapter.context, message, new ReceivedChildDeleteCallback(this, this.position, this.record));
    }
  }
}
