/*
 * Backs an expandable history list: group rows show ContentCategory labels and totals, and child
 * rows show one History record each with icon, name, size and date. Row delete areas get click
 * listeners that open one of two dialogs, and the chosen DeleteCallback edits records, storage and
 * the view in place. Child icons come from a SoftReference cache keyed by record id, which
 * ThumbnailTask and ThumbnailDecodeRunnable fill. setRecords must run before any group row is
 * drawn, because getGroupView reads the expansion flags it fills.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.model.History;
import com.nd.quick.dialog.DialogBuilder;
import com.nd.quick.util.FileTypes;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Two-level list of share history. Groups are the ContentCategory entries in records, and children
 * are each group's History items. receiveMode picks received or sent history, and with it
 * the delete dialog that is shown.
 */
public final class HistoryAdapter
  extends BaseExpandableListAdapter
{
  /**
   * Created on the thread that builds the adapter; thumbnail decodes are posted to it.
   */
  Handler handler = new Handler();
  Context context;
  private LayoutInflater inflater;
  /**
   * Maps an Integer group index to a Boolean expanded flag that picks the arrow icon; setRecords
   * fills it and the owner can change it through getExpandedStates.
   */
  private HashMap expandedStates;
  /**
   * List of ContentCategory; the delete callbacks remove items and groups from it in place.
   */
  List records;
  boolean receiveMode = false;
  /**
   * Maps a record id as a String to a SoftReference of its thumbnail Bitmap; an entry whose bitmap
   * was collected is decoded again on the next bind.
   */
  HashMap thumbnailCache;

  public HistoryAdapter(Context context, boolean receiveMode)
  {
    this.context = context;
    this.receiveMode = receiveMode;
    this.inflater = LayoutInflater.from(context);
    this.records = new ArrayList();
    this.thumbnailCache = new HashMap();
    this.expandedStates = new HashMap();
  }

  /**
   * Tells the hosting screen that the send or receive tab has no history left; the action string
   * depends on the mode passed in.
   */
  void sendNoDataBroadcast(boolean receiveMode)
  {
    Intent intent = new Intent();

    if (receiveMode)
      intent.setAction("Bcast_Action_History_Recv_Tab_No_Data");
    else
      intent.setAction("Bcast_Action_History_Send_Tab_No_Data");

    this.context.sendBroadcast(intent);
  }

  @Override
  public final int getChildrenCount(int groupPosition)
  {
    return ((ContentCategory)this.records.get(groupPosition)).items.size();
  }

  /**
   * Reuses convertView through the GridItemHolder kept in its tag. Each bind replaces the delete
   * listener and the icon tag for the current record.
   */
  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    GridItemHolder holder;

    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.anyshare_adapter_history_child, null);

      holder = new GridItemHolder();

      holder.fileIconView = ((ImageView)convertView.findViewById(R.id.history_file_icon));

      holder.titleView = ((TextView)convertView.findViewById(R.id.history_filename));

      holder.sizeView = ((TextView)convertView.findViewById(R.id.history_file_size));

      holder.dateView = ((TextView)convertView.findViewById(R.id.history_file_last_date));

      holder.childDeleteLayout = ((LinearLayout)convertView.findViewById(R.id.history_selected_layout));

      convertView.setTag(holder);
    }
    else
    {
      holder = (GridItemHolder)convertView.getTag();
    }

    // Fetched on every bind, since a recycled row may now show a different record.
    History record = (History)((ContentCategory)this.records.get(groupPosition)).items.get(childPosition);

    // A new listener per bind, so the delete area acts on this row's record and not on the one the
    // recycled view showed before.
    holder.childDeleteLayout.setOnClickListener(new ChildDeleteClickListener(this, record, groupPosition));

    String recordKey = String.valueOf(record.getId());

    // The tag marks which record the icon belongs to; the decode step compares it before setting a
    // bitmap, so a late decode does not land on a reused row.
    holder.fileIconView.setTag(recordKey);

    SoftReference ref = (SoftReference)this.thumbnailCache.get(recordKey);

    // Both checks are needed: the map entry may be absent, or present with its bitmap already
    // reclaimed.
    if ((ref != null) && (ref.get() != null))
    {
      holder.fileIconView.setImageBitmap((Bitmap)ref.get());
    }
    else
    {
      String dataType = record.getDataType();

      // Any receive type other than SEND counts as received.
      boolean receive = record.getReceiveType() != ShareRecord.ShareType.SEND.toInt();

      String dataId = record.getDataId();

      String filePath = record.getFilePathDeocde();

      // Placeholder icon until the thumbnail has been loaded
      if (dataType.equals(ContentType.APP.toString()))
        holder.fileIconView.setImageResource(R.drawable.anyshare_ic_comm_pkg);
      else if (dataType.equals(ContentType.PHOTO.toString()))
      {
        holder.fileIconView.setImageResource(R.drawable.wallpaper_loading);
      }
      else if (dataType.equals(ContentType.MUSIC.toString()))
        holder.fileIconView.setImageResource(R.drawable.anyshare_ic_comm_music);
      else if (dataType.equals(ContentType.VIDEO.toString()))
      {
        holder.fileIconView.setImageResource(R.drawable.anyshare_ic_comm_video);
      }
      else if (dataType.equals(ContentType.FILE.toString()))
      {
        int fileType = FileTypes.getFileType(record.getFilePathDeocde());

        holder.fileIconView.setImageDrawable(FileTypes.getTypeIcon(fileType, this.context.getResources()));
      }

      // Queued only on a cache miss; the placeholder set above stays until the decode replaces it.
      ThreadUtil.executeMore(new ThumbnailTask(this, dataType, receive, filePath, dataId, record, recordKey, holder));
    }

    holder.titleView.setText(record.getFileNameDeocde());

    holder.sizeView.setText(Formatter.formatFileSize(this.context, record.getDataSize()));
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // getDate is taken as milliseconds since the epoch, as the Date constructor expects.
    holder.dateView.setText(dateFormat.format(new Date(record.getDate())));

    return convertView;
  }

  @Override
  public final Object getChild(int groupPosition, int childPosition)
  {
    return ((ContentCategory)this.records.get(groupPosition)).items.get(childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition)
  {
    // All child and group ids are 0, consistent with hasStableIds returning false.
    return 0L;
  }

  @Override
  public final Object getGroup(int groupPosition)
  {
    return this.records.get(groupPosition);
  }

  @Override
  public final int getGroupCount()
  {
    return this.records.size();
  }

  @Override
  public final long getGroupId(int groupPosition)
  {
    return 0L;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    GridItemHolder holder;

    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.anyshare_adapter_history_group, null);

      holder = new GridItemHolder();

      holder.titleView = ((TextView)convertView.findViewById(R.id.history_filename));

      holder.sizeView = ((TextView)convertView.findViewById(R.id.history_file_size));

      holder.dateView = ((TextView)convertView.findViewById(R.id.history_file_last_date));

      holder.groupDeleteLayout = ((LinearLayout)convertView.findViewById(R.id.history_selected_layout));

      holder.groupCheckView = ((ImageView)convertView.findViewById(R.id.history_select_group_check));

      holder.expandView = ((ImageView)convertView.findViewById(R.id.history_expandable_open));

      convertView.setTag(holder);
    }
    else
    {
      holder = (GridItemHolder)convertView.getTag();
    }

    ContentCategory category = (ContentCategory)this.records.get(groupPosition);

    // The title is the label followed by the item count and the several text in parentheses; e.g.
    // label Photos with 3 items gives Photos(3, then that text and a closing parenthesis.
    StringBuilder title = new StringBuilder(String.valueOf(category.label)).append("(");
    title.append(category.items.size()).append(this.context.getResources().getString(R.string.several)).append(")");

    holder.titleView.setText(title.toString());

    StringBuilder size = new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.general)));
    // category.count is the group's byte total, which the child delete callbacks keep current.
    holder.sizeView.setText(size.append(Formatter.formatFileSize(this.context, category.count)).toString());

    holder.dateView.setText(new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.last_sent))).append(category.summary).toString());

    // GroupDeleteClickListener reads this tag on click to find the group.
    holder.groupDeleteLayout.setTag(Integer.valueOf(groupPosition));

    holder.groupDeleteLayout.setOnClickListener(new GroupDeleteClickListener(this));

    // Requires an entry for groupPosition in expandedStates. A missing entry unboxes null and throws
    // NullPointerException.
    if (((Boolean)this.expandedStates.get(groupPosition)).booleanValue())
      holder.expandView.setImageResource(R.drawable.anyshare_pre_more_open);
    else
      holder.expandView.setImageResource(R.drawable.anyshare_pre_more_close);
    return convertView;
  }

  @Override
  public final boolean hasStableIds()
  {
    return false;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  /**
   * Returns the live map, so callers can record expand and collapse changes that getGroupView then
   * shows.
   */
  public final HashMap getExpandedStates()
  {
    return this.expandedStates;
  }

  /**
   * Null or empty input is ignored and the current records stay. Otherwise every index gets a
   * collapsed flag and index 0 is then set to expanded; e.g. 3 groups give {0=true, 1=false,
   * 2=false}. Entries for higher indices left from an earlier, longer list are kept.
   */
  public final void setRecords(List records)
  {
    if ((records != null) && (records.size() > 0))
    {
      // The list reference is stored, so the callbacks' removals act on the caller's list.
      this.records = records;

      for (int i = 0; i < records.size(); i++)
      {
        this.expandedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
      }
      // The first group starts expanded
      this.expandedStates.put(Integer.valueOf(0), Boolean.valueOf(true));

      notifyDataSetChanged();
    }
  }

  /**
   * Three-button dialog used in receive mode: positive calls callback.onConfirm, neutral calls
   * onCancel, and negative runs a listener that calls neither.
   */
  public final void showDeleteDialog(Context context, String message, DeleteCallback callback)
  {
    Resources res = context.getResources();

    DialogBuilder builder = new DialogBuilder(context);

    builder.setBuilderTitle(res.getText(R.string.delete_hint)).setMessage(message).setPositiveButton(new SelectedDeleteClickListener(this, callback)).setNeutralButton(new SelectedCancelClickListener(this, callback)).setNegativeButton(new SelectedNeutralClickListener(this, callback));

    builder.create().show();
  }

  /**
   * Two-button dialog used in send mode: the delete button calls callback.onConfirm, and the
   * cancel button's listener calls nothing on the callback.
   */
  public final void showConfirmDialog(Context context, String message, DeleteCallback callback)
  {
    ViewFactory.getAlertDialog(context, -1, context.getResources().getText(R.string.delete_hint), message, this.context.getText(R.string.delete_record), this.context.getText(R.string.common_button_cancel), new ReceivedDeleteClickListener(this, callback), new ReceivedCancelClickListener(this, callback))

      .show();
  }

  public final List getRecords()
  {
    return this.records;
  }
}
