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
   * Bound to the Looper of the thread that builds the adapter. Thumbnail work is posted here, so
   * ImageView updates run on that thread.
   */
  Handler handler = new Handler();
  Context context;
  private LayoutInflater inflater;
  /**
   * Maps group position (Integer) to Boolean. getGroupView unboxes the value, so every displayed
   * group position must have an entry, and setRecords provides one.
   */
  private HashMap expandedStates;
  List records;
  boolean receiveMode = false;
  /**
   * Maps the record id as a string to a SoftReference of a Bitmap. The referent can be cleared
   * under memory pressure, so readers check get() for null.
   */
  HashMap thumbnailCache;

  public HistoryAdapter(Context paramContext, boolean paramBoolean)
  {
    this.context = paramContext;
    this.receiveMode = paramBoolean;
    this.inflater = LayoutInflater.from(paramContext);
    this.records = new ArrayList();
    this.thumbnailCache = new HashMap();
    this.expandedStates = new HashMap();
  }

  /**
   * Tells the tab that its list is now empty. true sends the receive-tab action and false the
   * send-tab action.
   */
  void sendNoDataBroadcast(boolean paramBoolean)
  {
    Intent localIntent = new Intent();

    if (paramBoolean)
      localIntent.setAction("Bcast_Action_History_Recv_Tab_No_Data");
    else
      localIntent.setAction("Bcast_Action_History_Send_Tab_No_Data");

    this.context.sendBroadcast(localIntent);
  }

  @Override
  public final int getChildrenCount(int paramInt)
  {
    return ((ContentCategory)this.records.get(paramInt)).items.size();
  }

  /**
   * Reuses paramView through the GridItemHolder kept in its tag. Each bind replaces the delete
   * listener and the icon tag for the current record.
   */
  @Override
  public final View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    GridItemHolder localGridItemHolder;

    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.anyshare_adapter_history_child, null);

      localGridItemHolder = new GridItemHolder();

      localGridItemHolder.fileIconView = ((ImageView)paramView.findViewById(R.id.history_file_icon));

      localGridItemHolder.titleView = ((TextView)paramView.findViewById(R.id.history_filename));

      localGridItemHolder.sizeView = ((TextView)paramView.findViewById(R.id.history_file_size));

      localGridItemHolder.dateView = ((TextView)paramView.findViewById(R.id.history_file_last_date));

      localGridItemHolder.childDeleteLayout = ((LinearLayout)paramView.findViewById(R.id.history_selected_layout));

      paramView.setTag(localGridItemHolder);
    }
    else
    {
      localGridItemHolder = (GridItemHolder)paramView.getTag();
    }

    History localShareRecordInfo = (History)((ContentCategory)this.records.get(paramInt1)).items.get(paramInt2);

    localGridItemHolder.childDeleteLayout.setOnClickListener(new ChildDeleteClickListener(this, localShareRecordInfo, paramInt1));

    String str2 = String.valueOf(localShareRecordInfo.getId());

    // The record id is kept as the icon's tag so a late thumbnail can check that this view still
    // shows the same record before drawing.
    localGridItemHolder.fileIconView.setTag(str2);

    SoftReference localSoftReference = (SoftReference)this.thumbnailCache.get(str2);

    // A live cached bitmap is used directly. Otherwise a type placeholder is set and a load is
    // queued.
    if ((localSoftReference != null) && (localSoftReference.get() != null))
    {
      localGridItemHolder.fileIconView.setImageBitmap((Bitmap)localSoftReference.get());
    }
    else
    {
      String str4 = localShareRecordInfo.getDataType();

      // true for every receive type other than SEND, so anything not sent is treated as received.
      boolean bool = localShareRecordInfo.getReceiveType() != ShareRecord.ShareType.SEND.toInt();

      String str5 = localShareRecordInfo.getDataId();

      String str6 = localShareRecordInfo.getFilePathDeocde();

      String str7 = localShareRecordInfo.getDataType();

      // Placeholder icon until the thumbnail has been loaded
      if (str7.equals(ContentType.APP.toString()))
        localGridItemHolder.fileIconView.setImageResource(R.drawable.anyshare_ic_comm_pkg);
      else if (str7.equals(ContentType.PHOTO.toString()))
      {
        localGridItemHolder.fileIconView.setImageResource(R.drawable.wallpaper_loading);
      }
      else if (str7.equals(ContentType.MUSIC.toString()))
        localGridItemHolder.fileIconView.setImageResource(R.drawable.anyshare_ic_comm_music);
      else if (str7.equals(ContentType.VIDEO.toString()))
      {
        localGridItemHolder.fileIconView.setImageResource(R.drawable.anyshare_ic_comm_video);
      }
      else if (str7.equals(ContentType.FILE.toString()))
      {
        int i = FileTypes.getFileType(localShareRecordInfo.getFilePathDeocde());

        localGridItemHolder.fileIconView.setImageDrawable(FileTypes.getTypeIcon(i, this.context.getResources()));
      }

      // Queued on every cache miss, so a recycled view may have several loads pending. Only the
      // one whose key matches the icon tag is applied.
      ThreadUtil.executeMore(new ThumbnailTask(this, str4, bool, str6, str5, localShareRecordInfo, str2, localGridItemHolder));
    }

    localGridItemHolder.titleView.setText(localShareRecordInfo.getFileNameDeocde());

    localGridItemHolder.sizeView.setText(Formatter.formatFileSize(this.context, localShareRecordInfo.getDataSize()));
    TextView localTextView = localGridItemHolder.dateView;
    long l = localShareRecordInfo.getDate();
    Date localDate = new Date(l);
    // Time is milliseconds since the epoch, shown in the default time zone, e.g. "2-digit month
    // and day, 24-hour clock".
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    String str8 = localSimpleDateFormat.format(localDate);

    localTextView.setText(str8);

    return paramView;
  }

  @Override
  public final Object getChild(int paramInt1, int paramInt2)
  {
    return ((ContentCategory)this.records.get(paramInt1)).items.get(paramInt2);
  }

  /**
   * Ids are always 0 and hasStableIds is false, so rows cannot be tracked by id across data
   * changes.
   */
  @Override
  public final long getChildId(int paramInt1, int paramInt2)
  {
    return 0L;
  }

  @Override
  public final Object getGroup(int paramInt)
  {
    return this.records.get(paramInt);
  }

  @Override
  public final int getGroupCount()
  {
    return this.records.size();
  }

  @Override
  public final long getGroupId(int paramInt)
  {
    return 0L;
  }

  @Override
  public final View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    GridItemHolder localGridItemHolder;

    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.anyshare_adapter_history_group, null);

      localGridItemHolder = new GridItemHolder();

      localGridItemHolder.titleView = ((TextView)paramView.findViewById(R.id.history_filename));

      localGridItemHolder.sizeView = ((TextView)paramView.findViewById(R.id.history_file_size));

      localGridItemHolder.dateView = ((TextView)paramView.findViewById(R.id.history_file_last_date));

      localGridItemHolder.groupDeleteLayout = ((LinearLayout)paramView.findViewById(R.id.history_selected_layout));

      localGridItemHolder.groupCheckView = ((ImageView)paramView.findViewById(R.id.history_select_group_check));

      localGridItemHolder.expandView = ((ImageView)paramView.findViewById(R.id.history_expandable_open));

      paramView.setTag(localGridItemHolder);
    }
    else
    {
      localGridItemHolder = (GridItemHolder)paramView.getTag();
    }

    ContentCategory localContentCategory = (ContentCategory)this.records.get(paramInt);

    String str1 = localContentCategory.label;

    // Title is label, "(", item count, the several string, ")" — e.g. label plus "(3" plus several
    // plus ")".
    StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(str1)).append("(");
    int i = localContentCategory.items.size();
    localStringBuilder1.append(i).append(this.context.getResources().getString(R.string.several)).append(")");

    localGridItemHolder.titleView.setText(localStringBuilder1.toString());

    StringBuilder localStringBuilder3 = new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.general)));
    long l3 = localContentCategory.count;

    String str3 = Formatter.formatFileSize(this.context, l3);

    localGridItemHolder.sizeView.setText(localStringBuilder3.append(str3).toString());

    localGridItemHolder.dateView.setText(new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.last_sent))).append(localContentCategory.summary).toString());

    // The group position is stored as an Integer on the delete area, and GroupDeleteClickListener
    // reads it back from the tag.
    localGridItemHolder.groupDeleteLayout.setTag(Integer.valueOf(paramInt));

    localGridItemHolder.groupDeleteLayout.setOnClickListener(new GroupDeleteClickListener(this));

    // Requires an entry for paramInt in expandedStates. A missing entry unboxes null and throws
    // NullPointerException.
    if (((Boolean)this.expandedStates.get(paramInt)).booleanValue())
      localGridItemHolder.expandView.setImageResource(R.drawable.anyshare_pre_more_open);
    else
      localGridItemHolder.expandView.setImageResource(R.drawable.anyshare_pre_more_close);
    return paramView;
  }

  @Override
  public final boolean hasStableIds()
  {
    return false;
  }

  @Override
  public final boolean isChildSelectable(int paramInt1, int paramInt2)
  {
    return true;
  }

  public final HashMap getExpandedStates()
  {
    return this.expandedStates;
  }

  /**
   * A null or empty list is ignored. records and expandedStates keep their previous contents and
   * no refresh happens.
   */
  public final void setRecords(List paramList)
  {
    if ((paramList != null) && (paramList.size() > 0))
    {
      this.records = paramList;

      for (int i = 0; i < paramList.size(); i++)
      {
        this.expandedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
      }
      // The first group starts expanded
      this.expandedStates.put(Integer.valueOf(0), Boolean.valueOf(true));

      // Refresh only after expandedStates covers every new position, because getGroupView reads
      // it.
      notifyDataSetChanged();
    }
  }

  /**
   * Three-button dialog used for received history. Positive calls onConfirm, neutral calls
   * onCancel, and negative only closes the dialog.
   */
  public final void showDeleteDialog(Context paramContext, String paramString, DeleteCallback parmDeleteCallback)
  {
    Resources localResources = paramContext.getResources();

    DialogBuilder localDialogBuilder = new DialogBuilder(paramContext);

    localDialogBuilder.setBuilderTitle(localResources.getText(R.string.delete_hint)).setMessage(paramString).setPositiveButton(new SelectedDeleteClickListener(this, parmDeleteCallback)).setNeutralButton(new SelectedCancelClickListener(this, parmDeleteCallback)).setNegativeButton(new SelectedNeutralClickListener(this, parmDeleteCallback));

    localDialogBuilder.create().show();
  }

  /**
   * Two-button dialog used for sent history. Delete calls onConfirm, and cancel closes without
   * invoking the callback.
   */
  public final void showConfirmDialog(Context paramContext, String paramString, DeleteCallback parmDeleteCallback)
  {
    ViewFactory.getAlertDialog(paramContext, -1, paramContext.getResources().getText(R.string.delete_hint), paramString, this.context.getText(R.string.delete_record), this.context.getText(R.string.common_button_cancel), new ReceivedDeleteClickListener(this, parmDeleteCallback), new ReceivedCancelClickListener(this, parmDeleteCallback))

      .show();
  }

  /**
   * Returns the live list. Changes made through it take effect only after notifyDataSetChanged.
   */
  public final List getRecords()
  {
    return this.records;
  }
}
