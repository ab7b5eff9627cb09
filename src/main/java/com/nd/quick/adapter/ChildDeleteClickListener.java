package com.nd.quick.adapter;

import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.quick.model.History;

/**
 * Created on each child bind. It captures the group index and record at bind time, and the next
 * bind replaces it.
 */
final class ChildDeleteClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;
  private final int position;
  private final History record;

  ChildDeleteClickListener(HistoryAdapter paramHistoryAdapter, History paramShareRecordInfo, int paramInt)
  {
    this.adapter = paramHistoryAdapter;
    this.record = paramShareRecordInfo;
    this.position = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Sent records get the two-button confirm. Received records get the three-button dialog with
    // ReceivedChildDeleteCallback.
    if (!this.adapter.receiveMode)
    {
      String str1 = String.format(this.adapter.context.getString(R.string.confirm_delete_selected_child_record), new Object[] { this.record.getFileNameDeocde() });

      this.adapter.showConfirmDialog(this.adapter.context, str1, new ChildDeleteCallback(this, this.position, this.record));
    }
    else
    {
      String str2 = String.format(this.adapter.context.getString(R.string.confirm_delete_received_child_record), new Object[] { this.record.getFileNameDeocde() });

      this.adapter.showDeleteDialog(this.adapter.context, str2, new ReceivedChildDeleteCallback(this, this.position, this.record));
    }
  }
}
