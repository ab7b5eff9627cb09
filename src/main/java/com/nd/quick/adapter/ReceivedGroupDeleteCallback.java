/*
 * Receive-mode actions for a whole group from the three-button dialog. onConfirm opens a
 * DeleteProgressDialog for the group and leaves list cleanup to GroupDeleteDismissListener when
 * that dialog closes. onCancel removes the group at once and clears its stored history by type.
 */
package com.nd.quick.adapter;

import com.lenovo.channel.base.ShareRecord;
import com.nd.android.anyshare.R;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.dialog.DeleteProgressDialog;

final class ReceivedGroupDeleteCallback
  implements DeleteCallback
{
  final GroupDeleteClickListener parent;
  private final int position;

  ReceivedGroupDeleteCallback(GroupDeleteClickListener parent, int position)
  {
    this.parent = parent;

    this.position = position;
  }

  @Override
  public final void onConfirm()
  {
    // The dialog gets the group index and the adapter, so the group must stay at this position
    // until the dialog is dismissed.
    DeleteProgressDialog dialog = new DeleteProgressDialog(this.parent.adapter.context, this.position, this.parent.adapter);

    dialog.setDialogTitle(this.parent.adapter.context.getResources().getString(R.string.deletint_file));
    String deleteText = this.parent.adapter.context.getResources().getString(R.string.delete_received);

    // The content reads the delete_received text, the item count, the several text and the group
    // label, in that order.
    StringBuilder message = new StringBuilder(String.valueOf(deleteText)).append(((ContentCategory)this.parent.adapter.records.get(this.position)).items.size());
    String several = this.parent.adapter.context.getResources().getString(R.string.several);

    ContentCategory category = (ContentCategory)this.parent.adapter.records.get(this.position);

    dialog.setDialogContent(message.append(several).append(category.label).toString());

    dialog.buildView();

    // Attached after buildView; the listener removes the group only if its items are gone by then.
    dialog.setOnDismissListener(new GroupDeleteDismissListener(this, this.position));
  }

  @Override
  public final void onCancel()
  {
    // The type is read before the group leaves records.
    String type = ((ContentCategory)this.parent.adapter.records.get(this.position)).type;

    this.parent.adapter.records.remove(this.position);
    DatabaseSettings.HistoryRecord.clearHistoryGroupRecord(this.parent.adapter.context, type, !this.parent.adapter.receiveMode ? ShareRecord.ShareType.SEND.toInt() : ShareRecord.ShareType.RECEIVE.toInt());

    if (this.parent.adapter.records.size() == 0)
      this.parent.adapter.sendNoDataBroadcast(this.parent.adapter.receiveMode);

    this.parent.adapter.notifyDataSetChanged();
  }
}
