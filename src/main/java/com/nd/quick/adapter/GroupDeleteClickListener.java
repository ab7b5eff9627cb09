/*
 * Click handler for a group row's delete area; getGroupView makes a new one on each bind, and the
 * group index is read from the clicked view's tag at click time. It formats a message from the
 * group's item count and label, then opens the dialog for the current mode with a matching group
 * callback.
 */
package com.nd.quick.adapter;

import android.view.View;

import com.nd.android.anyshare.R;
import com.nd.quick.item.ContentCategory;

final class GroupDeleteClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;

  GroupDeleteClickListener(HistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view)
  {
    // getGroupView stores the group position as an Integer tag on this view, and the cast depends
    // on it.
    int groupPosition = ((Integer)view.getTag()).intValue();

    if (!this.adapter.receiveMode)
    {
      String message = String.format(this.adapter.context.getString(R.string.confirm_to_delete_selected_group_record), new Object[] { Integer.valueOf(((ContentCategory)this.adapter.records.get(groupPosition)).items.size()), ((ContentCategory)this.adapter.records.get(groupPosition)).label });

      this.adapter.showConfirmDialog(this.adapter.context, message, new GroupDeleteCallback(this, groupPosition));
    }
    else
    {
      String message = String.format(this.adapter.context.getString(R.string.confirm_to_delete_received_group_record), new Object[] { Integer.valueOf(((ContentCategory)this.adapter.records.get(groupPosition)).items.size()), ((ContentCategory)this.adapter.records.get(groupPosition)).label });

      this.adapter.showDeleteDialog(this.adapter.context, message, new ReceivedGroupDeleteCallback(this, groupPosition));
    }
  }
}
