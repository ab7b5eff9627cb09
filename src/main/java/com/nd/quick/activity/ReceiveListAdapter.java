/*
 * Expandable list adapter for the receive screen, where each group is a TransferSession and each
 * child is one of its TransferTask entries. Sessions arrive through addGroup and are kept in
 * insertion order, and lookups index straight into that list and into each session's file list.
 * Child rows show an icon and labels chosen from the task's content type, its size, its progress
 * or error text, and a cancel button. Each row's view holder is also bound to the activity's
 * progress receiver. Group headers show the session's creation time and its peer address.
 */
package com.nd.quick.activity;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.item.TransferSession;
import com.nd.quick.item.TransferTask;
import com.nd.quick.view.MyProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReceiveListAdapter extends BaseExpandableListAdapter {
    /**
     * Lazily built table from a ContentType ordinal to the case number used by the switch in
     * getChildView, where 0 means no special case.
     */
    private static int[] contentTypeIndex;
    final ReceiveActivity activity;
    private Context context;
    private List items;

    /**
     * Builds the table on the first call and caches it in the static field. Each slot is set
     * inside its own try, so a ContentType constant missing at run time (NoSuchFieldError) leaves
     * only that slot at 0.
     */
    private static int[] mapContentTypes() {
        if (contentTypeIndex != null) {
            return contentTypeIndex;
        }
        // The table is sized by the enum's count, so every ordinal is a valid index, and unmapped
        // types keep 0 and fall to the default case.
        int[] ai = new int[ContentType.values().length];
        try {
            ai[ContentType.APP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.CALLLOG.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.CONTACT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.FILE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.MMS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.MUSIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.PHOTO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.SMS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ai[ContentType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        contentTypeIndex = ai;
        return ai;
    }

    public ReceiveListAdapter(ReceiveActivity receiveactivity, Context context) {
        super();
        activity = receiveactivity;
        this.context = context;
        // The list starts empty, and groups are added only through addGroup.
        items = new ArrayList(0);
    }

    /**
     * Adds a session only once: a session already in the list, compared by equals, is ignored and
     * causes no refresh.
     */
    public final void addGroup(TransferSession transfersession) {
        if (!items.contains(transfersession)) {
            items.add(transfersession);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((TransferSession) items.get(groupPosition)).getFiles().get(childPosition);
    }

    /**
     * The child id is the task's own id field.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((TransferTask) ((TransferSession) items.get(groupPosition)).getFiles().get(
                childPosition)).id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
            ViewGroup viewgroup) {
        Log.i("ReceiveAdapter", (new StringBuilder("★★ getView:")).append(groupPosition)
                .toString());
        TaskViewHolder holder;
        // A recycled row reuses the holder stored in its tag, while a new row is inflated and its
        // subviews are looked up once.
        if (view == null) {
            view = View.inflate(context, R.layout.anyshare_receive_list_item,
                    null);
            holder = new TaskViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.nameView = (TextView) view.findViewById(R.id.txtNum);
            holder.sizeView = (TextView) view.findViewById(R.id.txtSize);
            holder.statusView = (TextView) view.findViewById(R.id.txtType);
            holder.percentView = (TextView) view.findViewById(R.id.txtProgess);
            holder.progressBar = (MyProgressBar) view
                    .findViewById(R.id.progressbar);
            holder.actionButton = (Button) view.findViewById(R.id.button);
            view.setTag(holder);
        } else {
            holder = (TaskViewHolder) view.getTag();
        }
        TransferTask task = (TransferTask) getChild(groupPosition, childPosition);
        holder.task = task;
        // These defaults (generic file label, common quantifier, file icon) remain for any type
        // the switch does not change; for example, MMS maps to 9 and has no case.
        String typeName = activity.getString(R.string.file);
        String quantifier = activity.getString(R.string.quantifier_common);
        int iconRes = R.drawable.anyshare_ic_comm_file;
        // Example: a PHOTO task maps to 3 and gets the photo quantifier, label and icon, while a
        // FILE task maps to 6 and only its icon changes, to a folder.
        switch (mapContentTypes()[task.contentType.ordinal()]) {
        case 1:
            quantifier = activity.getString(R.string.quantifier_music);
            typeName = activity.getString(R.string.music);
            iconRes = R.drawable.anyshare_ic_comm_music;
            break;

        case 2:
            typeName = activity.getString(R.string.video);
            iconRes = R.drawable.anyshare_ic_comm_video;
            break;

        case 3:
            quantifier = activity.getString(R.string.quantifier_photo);
            typeName = activity.getString(R.string.photo);
            iconRes = R.drawable.anyshare_ic_comm_photo;
            break;

        case 4:
            typeName = activity.getString(R.string.application);
            iconRes = R.drawable.anyshare_ic_comm_pkg;
            break;

        case 5:
            typeName = activity.getString(R.string.contact);
            iconRes = R.drawable.anyshare_ic_comm_contact;
            break;

        case 6:
            iconRes = R.drawable.anyshare_ic_comm_folder;
            break;

        // CALLLOG (7) and SMS (8) change only the quantifier and keep the generic label and icon.
        case 7:
            quantifier = activity.getString(R.string.quantifier_sms);
            break;

        case 8:
            quantifier = activity.getString(R.string.quantifier_sms);
            break;

        default:
            break;
        }
        holder.iconView.setImageResource(iconRes);
        // The name line is filled from a format string with the task's file count, the quantifier
        // and the type label, for example 3 with the photo words.
        holder.nameView.setText(activity.getString(R.string.item_num, new Object[] {
                Integer.valueOf(task.files.size()), quantifier, typeName }));
        holder.sizeView
                .setText(Formatter.formatFileSize(context, task.totalSize));
        holder.statusView.setText(activity.getString(R.string.type_str,
                new Object[] { typeName }));
        // A new cancel listener is set on every bind, so a recycled button always acts on the task
        // it currently shows.
        holder.actionButton.setOnClickListener(new ReceiveCancelClickListener(this, task));
        int percent = task.getPercent();
        // The button is enabled only when the task is at 100 percent or marked finished, and it
        // stays disabled while the transfer runs.
        if (percent == 100 || task.finished) {
            holder.actionButton.setEnabled(true);
        } else {
            holder.actionButton.setEnabled(false);
        }
        holder.progressBar.setProgress(percent);
        // A finished task shows the activity's text for its error code in place of a percentage;
        // otherwise a value such as 42 shows as 42%.
        if (task.finished) {
            holder.percentView.setText(activity.getErrorText(task.errorCode));
        } else {
            holder.percentView.setText((new StringBuilder(String
                    .valueOf(percent))).append("%").toString());
        }
        // The holder, which now carries this task, is bound to the activity's progress receiver
        // each time a row is drawn.
        activity.progressReceiver.bind(holder);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((TransferSession) items.get(groupPosition)).getFiles().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return ((TransferSession) items.get(groupPosition)).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewgroup) {
        // Group rows are inflated anew on every call and the recycled view is ignored, and the
        // layout's root view is used directly as the TextView.
        View groupView = View.inflate(context, R.layout.anyshare_simple_group_item,
                null);
        TextView textView = (TextView) groupView;
        TransferSession session = (TransferSession) items.get(groupPosition);
        // The header is the creation time as HH:mm in the default time zone, then two spaces, the
        // from label, a colon and the peer address.
        String time = (new SimpleDateFormat("HH:mm")).format(new Date(session.getCreatedTime()));
        textView.setText((new StringBuilder(String.valueOf(time))).append("  ")
                .append(activity.getString(R.string.commonreceive_receive_from))
                .append(": ")
                .append(session.getPeerAddress())
                .toString());
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable.
        return true;
    }

}
