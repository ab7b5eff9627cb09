/*
 * Send-mode confirm action for a whole group: it removes the group from the adapter, clears its
 * stored history by type, and broadcasts once no groups remain.
 */
package com.nd.quick.adapter;

import com.lenovo.channel.base.ShareRecord;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.item.ContentCategory;

final class GroupDeleteCallback
  implements DeleteCallback
{
  final GroupDeleteClickListener parent;
  private final int position;

  GroupDeleteCallback(GroupDeleteClickListener parent, int position)
  {
    this.parent = parent;
    this.position = position;
  }

  @Override
  public final void onConfirm()
  {
    // Read before the removal below, which takes the group out of records.
    String type = ((ContentCategory)this.parent.adapter.records.get(this.position)).type;

    this.parent.adapter.records.remove(this.position);
    // The share type follows the adapter mode: SEND unless receiveMode is set.
    DatabaseSettings.HistoryRecord.clearHistoryGroupRecord(this.parent.adapter.context, type, !this.parent.adapter.receiveMode ? ShareRecord.ShareType.SEND.toInt() : ShareRecord.ShareType.RECEIVE.toInt());

    if (this.parent.adapter.records.size() == 0)
      this.parent.adapter.sendNoDataBroadcast(this.parent.adapter.receiveMode);

    this.parent.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onCancel()
  {
  }
}
