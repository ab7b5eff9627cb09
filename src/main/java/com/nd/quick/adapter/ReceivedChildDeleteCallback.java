/*
 * Receive-mode actions for one history record, reached from the three-button dialog, where the
 * positive button calls onConfirm and the neutral button calls onCancel. Both rely on position
 * still naming the record's group in adapter.records.
 */
package com.nd.quick.adapter;

import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.model.History;

/**
 * Both choices remove the record from storage, the group and the total. They differ only in the
 * flag given to clearRecord: true on confirm, false on cancel.
 */
final class ReceivedChildDeleteCallback
  implements DeleteCallback
{
  final ChildDeleteClickListener parent;
  private final int position;
  private final History record;

  ReceivedChildDeleteCallback(ChildDeleteClickListener parent, int position, History record)
  {
    this.parent = parent;
    this.position = position;
    this.record = record;
  }

  @Override
  public final void onConfirm()
  {
    DatabaseSettings.HistoryRecord.clearRecord(this.parent.adapter.context, this.record, true);
    // Taken from the total before the record is removed; e.g. a 9000-byte total minus a 2500-byte
    // record leaves 6500.
    long remainingSize = ((ContentCategory)this.parent.adapter.records.get(this.position)).count - this.record.getDataSize();
    ((ContentCategory)this.parent.adapter.records.get(this.position)).items.remove(this.record);
    ((ContentCategory)this.parent.adapter.records.get(this.position)).count = remainingSize;

    // An emptied group is dropped by index, and only then can records itself become empty and
    // trigger the no-data broadcast.
    if (((ContentCategory)this.parent.adapter.records.get(this.position)).items.size() == 0)
    {
      this.parent.adapter.records.remove(this.position);

      if (this.parent.adapter.records.size() == 0)
        this.parent.adapter.sendNoDataBroadcast(this.parent.adapter.receiveMode);
    }
    // The refresh comes last, after all list changes, so the view sees the final state.
    this.parent.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onCancel()
  {
    DatabaseSettings.HistoryRecord.clearRecord(this.parent.adapter.context, this.record, false);
    // Same arithmetic as onConfirm; only the clearRecord flag above differs.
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
}
