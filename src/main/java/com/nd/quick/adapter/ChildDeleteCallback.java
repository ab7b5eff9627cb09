/*
 * Send-mode confirm action for one history record. It deletes the record from storage, shrinks its
 * group's item list and byte total, drops the group once it is empty, broadcasts when no groups
 * remain, and then refreshes the list.
 */
package com.nd.quick.adapter;

import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.model.History;

final class ChildDeleteCallback
  implements DeleteCallback
{
  /**
   * Link to the click listener, used only to reach the adapter whose records, context and mode
   * this callback changes.
   */
  final ChildDeleteClickListener parent;
  private final int position;
  private final History record;

  ChildDeleteCallback(ChildDeleteClickListener parent, int position, History record)
  {
    this.parent = parent;
    this.position = position;
    this.record = record;
  }

  @Override
  public final void onConfirm()
  {
    DatabaseSettings.HistoryRecord.clearRecord(this.parent.adapter.context, this.record, false);
    // The total is read before the record is removed; e.g. a group total of 5000 bytes with a
    // 1200-byte record leaves 3800.
    long remainingSize = ((ContentCategory)this.parent.adapter.records.get(this.position)).count - this.record.getDataSize();
    ((ContentCategory)this.parent.adapter.records.get(this.position)).items.remove(this.record);
    ((ContentCategory)this.parent.adapter.records.get(this.position)).count = remainingSize;

    if (((ContentCategory)this.parent.adapter.records.get(this.position)).items.size() == 0)
    {
      this.parent.adapter.records.remove(this.position);

      if (this.parent.adapter.records.size() == 0)
        this.parent.adapter.sendNoDataBroadcast(this.parent.adapter.receiveMode);
    }
    this.parent.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onCancel()
  {
  }
}
