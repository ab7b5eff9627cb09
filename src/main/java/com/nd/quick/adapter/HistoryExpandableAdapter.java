/*
 * Binds history groups and their records into an expandable list: each group row shows a record
 * count, a total size and a last-send date, and each child row shows one record with its icon,
 * size and date. Data arrives through loadData and lives in mDataGroups, which the delete paths
 * edit in place before calling notifyDataSetChanged. A delete tap on either kind of row opens a
 * confirm dialog. Sent lists offer only record removal, while received lists can also delete the
 * files. When the last group is removed, a broadcast tells the matching tab it has no data, and
 * child icons start as a per-type default that is later replaced by a bitmap cached under the
 * record id.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.custom.dialog.HistoryDelFileProgressDialog;
import com.nd.quick.custom.dialog.HistoryDialog;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.History;
import com.nd.quick.model.HistoryGroup;
import com.nd.quick.utils.AppManagerUtil;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.utils.Base64Util;
import com.nd.quick.utils.ThumbnailUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史记录展示适配器
 */
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the adapter; loadFileIcon posts its icon work onto that looper.
     */
    private Handler mHandler = new Handler();

    /** 数据 */
    private List<HistoryGroup> mDataGroups;

    /** 上下文 */
    private Context            mContext;

    /** 布局解析 */
    private LayoutInflater     mInflater;

    /** 是否展开 */
    private HashMap<Integer, Boolean> mGroupOpen;

    /** 显示发送列表还是显示接收列表，false 显示发送列表， */
    private boolean                   isRecv = false;

    /** 保存文件图标的soft reference,用于图标缓存 */
    private HashMap<String, SoftReference<Bitmap>> imageCache;

    /**
     * 构造函数 <code>HistoryExpandableAdapter</code>
     * @param context
     * @param isRecv
     */
    public HistoryExpandableAdapter(Context context, boolean isRecv) {
        this.mContext = context;
        this.isRecv = isRecv;
        this.mInflater = LayoutInflater.from(context);
        // Every collection starts empty, so getGroupCount returns 0 and nothing is drawn until
        // loadData supplies groups.
        this.mDataGroups = new ArrayList<HistoryGroup>();
        this.imageCache = new HashMap<String, SoftReference<Bitmap>>();
        this.mGroupOpen = new HashMap<Integer, Boolean>();
    }

    /**
     * Keeps the caller's list by reference, so the deletions this adapter makes later are visible
     * to whoever passed the list in.
     */
    public void loadData(List<HistoryGroup> dataGroups) {
        // A null or empty list returns at once, leaving the earlier data and open-state map as
        // they were and skipping the refresh.
        if (dataGroups == null || dataGroups.size() <= 0) {
            return;
        }

        mDataGroups = dataGroups;

        // Keys are group indexes; for example, three groups give {0:false, 1:false, 2:false}
        // before the first group is set open below.
        for (int i = 0; i < dataGroups.size(); i++) {
            mGroupOpen.put(i, false);
        }

        // 默认打开下面数据
        mGroupOpen.put(0, true);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDataGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDataGroups.get(groupPosition).dataList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataGroups.get(groupPosition).dataList.get(childPosition);
    }

    /**
     * Every group and child id is 0 and hasStableIds is false, so rows cannot be told apart by id
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewHolder holder;

        // Inflates only when no recycled view is offered; the holder kept as the tag spares
        // repeated findViewById calls when a row is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.anyshare_adapter_history_group, null);
            holder = new ViewHolder();
            // 分组名称
            holder.fileName = (TextView) convertView.findViewById(R.id.history_filename);
            // 文件个数
            holder.fileSize = (TextView) convertView.findViewById(R.id.history_file_size);
            // 修改日期
            holder.date = (TextView) convertView.findViewById(R.id.history_file_last_date);
            // 选择box
            holder.selectedLayout = (LinearLayout) convertView
                    .findViewById(R.id.history_selected_layout);
            // 分组是否打勾
            holder.groupSelected = (ImageView) convertView
                    .findViewById(R.id.history_select_group_check);
            // 展开图标
            holder.groupOpen = (ImageView) convertView.findViewById(R.id.history_expandable_open);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryGroup historyGroup = mDataGroups.get(groupPosition);
        final String fileName = historyGroup.name;
        // For a group named "Photo" with 3 records, the text is "Photo(3", then the
        // R.string.several text, then ")".
        holder.fileName.setText(fileName + "(" + historyGroup.dataList.size()
                + mContext.getResources().getString(R.string.several) + ")");
        holder.fileSize.setText(mContext.getResources().getString(R.string.general)
                + Formatter.formatFileSize(mContext, historyGroup.recordSize));
        holder.date.setText(mContext.getResources().getString(R.string.last_sent)
                + historyGroup.lastSendDate);
        // The position is stored on the view and read back in the click handler, so a recycled row
        // acts on the group it currently shows.
        holder.selectedLayout.setTag(groupPosition);
        holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int groupPos = (Integer) v.getTag();
                // The sent list gets a two-button dialog that can only remove records; the
                // received list gets a three-button dialog that can also delete files.
                if (!isRecv) {
                    String message = String.format(mContext.getString(
                            R.string.confirm_to_delete_selected_group_record),
                            mDataGroups.get(groupPos).dataList.size(), mDataGroups.get(groupPos).name);
                    showDeleteHistoruGroupDialog(mContext, message, new IHistoryDeleteConfirm() {
                        @Override
                        public void confirm() {
                            deleteGroupHistory(groupPos);
                        }

                        @Override
                        public void neutral() {
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    String message = String.format(mContext.getString(
                            R.string.confirm_to_delete_received_group_record),
                            mDataGroups.get(groupPos).dataList.size(), mDataGroups.get(groupPos).name);
                    showDeleteRecvHistoruGroupDialog(mContext, message, new IHistoryDeleteConfirm() {
                        @Override
                        public void confirm() {
                            // The progress dialog is given the group index and this adapter, and
                            // the dismiss listener below updates the list after it closes.
                            HistoryDelFileProgressDialog deleteFiledialog
                            = new HistoryDelFileProgressDialog(mContext, R.style.Dialog, groupPos,
                                    HistoryExpandableAdapter.this);
                            deleteFiledialog.setTitle(mContext.getResources().getString(R.string.deletint_file));
                            String message = mContext.getResources().getString(R.string.delete_received)
                                             + mDataGroups.get(groupPos).dataList.size()
                                             + mContext.getResources().getString(R.string.several)
                                             + mDataGroups.get(groupPos).name;
                            deleteFiledialog.setMessage(message);
                            deleteFiledialog.init();
                            deleteFiledialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The group is dropped only if the progress dialog
                                            // emptied its dataList, so a partly deleted group
                                            // stays with its remaining records.
                                            if (mDataGroups.get(groupPos).dataList.size() == 0) {
                                                mDataGroups.remove(groupPos);
                                            }
                                            if (mDataGroups.size() == 0) {
                                                historyNoDataView(isRecv);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                        }

                        @Override
                        public void neutral() {
                            // The middle button removes the group's records but keeps the received
                            // files, going through the same path as the sent list.
                            deleteGroupHistory(groupPos);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }
        });
        // Unboxes the stored flag; loadData put an entry for each index it received, and this
        // picks the open or closed arrow to match.
        if (mGroupOpen.get(groupPosition)) {
            holder.groupOpen.setImageResource(R.drawable.anyshare_pre_more_open);
        } else {
            holder.groupOpen.setImageResource(R.drawable.anyshare_pre_more_close);
        }
        return convertView;
    }

    /**
     * 在分组上删除记录
     * @param groupPosition
     */
    private void deleteGroupHistory(int groupPosition) {
        // Reads the content type before removing the group, because the database clear is keyed on
        // that type together with the send or receive direction.
        String contentType = mDataGroups.get(groupPosition).contentType;
        mDataGroups.remove(groupPosition);
        DatabaseSettings.HistoryRecord.clearHistoryGroupRecord(
                mContext,
                contentType,
                isRecv ? ShareRecord.ShareType.RECEIVE.toInt() : ShareRecord.ShareType.SEND.toInt());

        // Removing the last group sends the no-data broadcast before the refresh, so the tab can
        // react to an empty list.
        if (mDataGroups.size() == 0) {
            historyNoDataView(isRecv);
        }
        notifyDataSetChanged();
    }

    /**
     * 历史记录无数据
     * 
     * @param isRecv
     *            void
     */
    private void historyNoDataView(boolean isRecv) {
        // The action name depends on the direction, so only the tab for the current list is told
        // it has no data.
        Intent intent = new Intent();
        if (isRecv) {
            intent.setAction("Bcast_Action_History_Recv_Tab_No_Data");
        } else {
            intent.setAction("Bcast_Action_History_Send_Tab_No_Data");
        }

        this.mContext.sendBroadcast(intent);
    }

    /**
     * 接收文件的历史记录删除提示
     * 
     * @param context
     * @param message
     * @param historyDeleteConfirm
     */
    public void showDeleteRecvHistoruGroupDialog(Context context, String message,
            final IHistoryDeleteConfirm historyDeleteConfirm) {
        // Maps the positive button (delete file) to confirm, the neutral button (delete record) to
        // neutral, and the negative button to cancel; a null callback makes every button only
        // close the dialog.
        Resources res = context.getResources();
        HistoryDialog.Builder builder = new HistoryDialog.Builder(context);
        builder.setTitle(res.getText(R.string.delete_hint)).setMessage(message)

        .setPositiveButton(R.string.delete_file, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (historyDeleteConfirm != null) {
                    historyDeleteConfirm.confirm();
                }
            }
        }).setNeutralButton(R.string.delete_record, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (historyDeleteConfirm != null) {
                    historyDeleteConfirm.neutral();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (historyDeleteConfirm != null) {
                    historyDeleteConfirm.cancel();
                }
            }
        });

        builder.create().show();
    }

    /**
     * 发送文件的组删除记录提示
     * 
     * @param context
     * @param message
     * @param historyDeleteConfirm
     *            void
     */
    public void showDeleteHistoruGroupDialog(Context context, String message,
            final IHistoryDeleteConfirm historyDeleteConfirm) {
        // Shows two buttons only: delete-record calls confirm and cancel calls cancel, so neutral
        // is never called through this dialog.
        ViewFactory.getAlertDialog(context, -1,
                context.getResources().getText(R.string.delete_hint), message,
                mContext.getText(R.string.delete_record),
                mContext.getText(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (historyDeleteConfirm != null) {
                            historyDeleteConfirm.confirm();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (historyDeleteConfirm != null) {
                            historyDeleteConfirm.cancel();
                        }
                    }
                }).show();
    }

    /**
     * Callback for the delete dialogs; each caller decides what confirm and neutral mean, and an
     * empty method means that button only closes the dialog.
     */
    public interface IHistoryDeleteConfirm {
        void confirm();

        void neutral();

        void cancel();
    }

    /**
     * Child rows reuse ViewHolder but fill the icon and the delete layout in place of the
     * group-only fields.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.anyshare_adapter_history_child, null);

            holder = new ViewHolder();
            holder.fileIcon = (ImageView) convertView.findViewById(R.id.history_file_icon);
            holder.fileName = (TextView) convertView.findViewById(R.id.history_filename);
            holder.fileSize = (TextView) convertView.findViewById(R.id.history_file_size);
            holder.date = (TextView) convertView.findViewById(R.id.history_file_last_date);
            holder.fileDeleted = (LinearLayout) convertView.findViewById(R.id.history_selected_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so that the click handler deletes exactly this record object, found
        // later with List.remove by equality.
        final History history = mDataGroups.get(groupPosition).dataList.get(childPosition);
        final int groupPos = groupPosition;
        holder.fileDeleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For sent records, confirm deletes only the database record, and deleteFile is
                // false.
                if (!isRecv) {
                    String message = String.format(
                            mContext.getString(R.string.confirm_delete_selected_child_record),
                            history.getFileNameDeocde());
                    showDeleteHistoruGroupDialog(mContext, message, new IHistoryDeleteConfirm() {
                        @Override
                        public void confirm() {
                            deleteRecord(groupPos, history, false);
                        }

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void neutral() {
                        }
                    });
                } else {
                    String message = String.format(
                            mContext.getString(R.string.confirm_delete_received_child_record),
                            history.getFileNameDeocde());

                    // For received records, the delete-file button passes true so the stored file
                    // is removed too, while the delete-record button passes false and keeps it.
                    showDeleteRecvHistoruGroupDialog(mContext, message, new IHistoryDeleteConfirm() {
                        @Override
                        public void confirm() {
                            deleteRecord(groupPos, history, true);
                        }

                        @Override
                        public void neutral() {
                            deleteRecord(groupPos, history, false);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }
        });
        // The record id is set as the icon's tag so the async loader can tell whether this view
        // still shows the same record when its bitmap is ready.
        final String id = String.valueOf(history.getId());
        holder.fileIcon.setTag(id);
        // Uses the cached bitmap only if the soft reference has not been cleared; otherwise the
        // icon is loaded again.
        SoftReference<Bitmap> softReference = imageCache.get(id);
        if (softReference != null && softReference.get() != null) {
            holder.fileIcon.setImageBitmap(softReference.get());
        } else {
            loadFileIcon(holder, history, id);
        }
        holder.fileName.setText(history.getFileNameDeocde());
        holder.fileSize.setText(Formatter.formatFileSize(mContext, history.getDataSize()));
        holder.date.setText(AppUtils.getDateTime(history.getDate()));
        return convertView;
    }

    /**
     * Removes one record from the database and from its group, keeps the group's total size in
     * step, and drops the group once it is empty.
     */
    private void deleteRecord(int groupPos, History history, boolean deleteFile) {
        DatabaseSettings.HistoryRecord.clearRecord(mContext, history, deleteFile);
        // The new size is worked out before the removal; for example, a group of 5000 bytes losing
        // a record of 1200 bytes keeps 3800.
        long recordSize =  mDataGroups.get(groupPos).recordSize - history.getDataSize();
        mDataGroups.get(groupPos).dataList.remove(history);
        mDataGroups.get(groupPos).recordSize = recordSize;
        if (mDataGroups.get(groupPos).dataList.size() == 0) {
            // An emptied group is removed, which shifts the indexes of later groups; the refresh
            // below redraws the rows with their new positions.
            mDataGroups.remove(groupPos);
            if (mDataGroups.size() == 0) {
                historyNoDataView(isRecv);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets a default icon at once, then builds the real bitmap by content type and shows it only
     * if the view still belongs to the same record.
     */
    private void loadFileIcon(final ViewHolder holder, final History history, final String historyId) {
        final String contentType = history.getDataType();
        // Any receive type other than SEND counts as received, and that choice decides whether
        // icons come from file paths and stored thumbnails or from package names and media ids.
        final boolean receive = history.getReceiveType() != ShareRecord.ShareType.SEND.toInt();
        final String id = history.getDataId();
        final String filePath = history.getFilePathDeocde();
        // The default icon is drawn first so that a recycled view never shows the previous
        // record's icon while the real one loads.
        setDefaultIcon(holder, history);
        ThreadUtil.executeMore(new Runnable() {

            @Override
            public void run() {
                // The runnable only posts back to mHandler, so the decoding below runs on the
                // thread that mHandler is bound to.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // A content type that matches none of these branches leaves bitmap null,
                        // so nothing is cached and the default icon stays.
                        if (contentType.equals(ContentType.APP.toString())) {
                            Drawable drawable;
                            if (receive) {
                                drawable = AppManagerUtil.getApkIconByApkPath(mContext, filePath);
                            } else {
                                drawable = AppManagerUtil.getApkIconByPkgName(mContext, id);
                            }
                            bitmap = AppUtils.drawableToBitmap(drawable);
                        } else if (contentType.equals(ContentType.PHOTO.toString())){
                            if (receive) {
                                // Received photos are decoded from the record's stored thumbnail
                                // path, which is Base64-encoded, at a size of 60 by 60.
                                bitmap = ThumbnailUtils.getThumbnail(new String(Base64Util
                                        .decode(history.getThumbnailPath())), 60, 60);
                            } else {
                                bitmap = ThumbnailUtils.getBitmapThumbnail(mContext,
                                        filePath, R.drawable.wallpaper_loading);
                            }
                        } else if (contentType.equals(ContentType.MUSIC.toString())) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.anyshare_ic_comm_music);
                        } else if (contentType.equals(ContentType.VIDEO.toString())) {
                            if (receive) {
                                bitmap = ThumbnailUtils.getThumbnail(new String(Base64Util
                                        .decode(history.getThumbnailPath())), 60, 60);
                            } else {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inDither = false;
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                // Sent videos use the MediaStore micro thumbnail for the numeric
                                // data id, scaled to 100 by 100 with ARGB_8888 and no dithering.
                                bitmap = android.media.ThumbnailUtils.extractThumbnail(
                                        MediaStore.Video.Thumbnails.getThumbnail(
                                                mContext.getContentResolver(), Long.valueOf(history
                                                        .getDataId()),
                                                MediaStore.Video.Thumbnails.MICRO_KIND, options),
                                        100, 100);
                            }
                        } else if (contentType.equals(ContentType.FILE.toString())) {
                            bitmap = AppUtils.drawableToBitmap(AppUtils.initFileIcon(filePath,
                                    mContext));
                        }
                        // Only non-null bitmaps are cached, so a failed load is tried again the
                        // next time the row is bound.
                        if (bitmap != null) {
                            imageCache.put(historyId, new SoftReference<Bitmap>(
                                    bitmap));
                        }

                        // If the row was rebound, its tag holds a different id; for example, with
                        // tag "57" and historyId "42" the icon is left alone.
                        if (historyId.equals(holder.fileIcon.getTag())
                               && imageCache.get(historyId) != null) {
                            holder.fileIcon
                                   .setImageDrawable(null);
                            holder.fileIcon.setImageBitmap(
                                   imageCache.get(historyId).get());
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置缺省图标
     * @param holder
     * @param history
     */
    private void setDefaultIcon(ViewHolder holder, History history) {
        // Picks a packaged drawable by content type; plain files get an icon chosen from their
        // path's file type, and an unmatched type leaves the icon unchanged.
        String contentType = history.getDataType();
        if (contentType.equals(ContentType.APP.toString())) {
            holder.fileIcon
                    .setImageResource(R.drawable.anyshare_ic_comm_pkg);
        } else if (contentType.equals(ContentType.PHOTO.toString())) {
            holder.fileIcon
                    .setImageResource(R.drawable.wallpaper_loading);
        } else if (contentType.equals(ContentType.MUSIC.toString())) {
            holder.fileIcon
                    .setImageResource(R.drawable.anyshare_ic_comm_music);
        } else if (contentType.equals(ContentType.VIDEO.toString())) {
            holder.fileIcon
                    .setImageResource(R.drawable.anyshare_ic_comm_video);
        } else if (contentType.equals(ContentType.FILE.toString())) {
            int fileType = AppUtils.fileType(history.getFilePathDeocde());
            holder.fileIcon.setImageDrawable(AppUtils.getIconDrawable(
                    fileType, mContext.getResources() ));
        }

    }


    /**
     * Every child row can be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the live map, so a caller's changes affect the arrows drawn in getGroupView.
     */
    public HashMap<Integer, Boolean> getGroupOpen() {
        return mGroupOpen;
    }

    public void setGroupOpen(HashMap<Integer, Boolean> mGroupOpen) {
        this.mGroupOpen = mGroupOpen;
    }

    /**
     * Shared by group and child rows; each kind of row fills only the fields its own layout
     * provides.
     */
    static public class ViewHolder {
        /**
         * 分组名称
         */
        public TextView     fileName;
        /**
         * 分组选择框
         */
        public ImageView    groupSelected;

        /**
         * 选组总共的文件大小
         */
        public TextView     fileSize;

        /**
         * 分组展开图标
         */
        public ImageView    groupOpen;

        public TextView     fileValue;

        /**
         * 完成日期时间
         */
        public TextView     date;

        /**
         * 删除布局
         */
        public LinearLayout selectedLayout;

        /**
         * 文件图标,子目录
         */
        public ImageView    fileIcon;

        public TextView     categoryName;

        /**
         * 删除布局,子目录
         */
        public LinearLayout fileDeleted;
    }

    /**
     * Returns the live list that the delete paths edit, not a copy.
     */
    public List<HistoryGroup> getDataGroups() {
        return mDataGroups;
    }
}
