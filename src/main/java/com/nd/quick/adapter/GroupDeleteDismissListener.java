/*
 * Runs when the group deletion progress dialog closes: it drops the group if no items are left,
 * broadcasts when no groups remain, and refreshes the list.
 */
package com.nd.quick.adapter;

import android.content.DialogInterface;

import com.nd.quick.item.ContentCategory;

final class GroupDeleteDismissListener
  implements DialogInterface.OnDismissListener
{
  final ReceivedGroupDeleteCallback parent;
  private final int position;

  GroupDeleteDismissListener(ReceivedGroupDeleteCallback parent, int position)
  {
    this.parent = parent;

    this.position = position;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    // Expects records to still hold an entry at position; otherwise get throws.
    if (((ContentCategory)this.parent.parent.adapter.records.get(this.position)).items.size() == 0)
      this.parent.parent.adapter.records.remove(this.position);

    // Checked whether or not a group was removed above.
    if (this.parent.parent.adapter.records.size() == 0)
      this.parent.parent.adapter.sendNoDataBroadcast(this.parent.parent.adapter.receiveMode);

    this.parent.parent.adapter.notifyDataSetChanged();
  }
}
