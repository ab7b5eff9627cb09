/*
 * Deletes every history record of one group in the history list while showing a progress bar, and
 * can be stopped midway. The constructor snapshots the group's items and creates a
 * ProgressHandler; buildView lays out the view, hands a DeleteRunnable to ThreadUtil.executeMore
 * and shows the dialog. DeleteRunnable reads cancelled, items and context, writes progress and
 * posts messages through handler; ProgressHandler then moves the bar and rewrites the group's list
 * to the items that survived.
 */
package com.nd.quick.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.HistoryAdapter;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.model.History;
import com.nd.quick.view.HistoryDeleteProgressBar;

import java.util.ArrayList;
import java.util.List;

public final class DeleteProgressDialog extends Dialog {

    private Button negativeButton;
    Context context;
    /**
     * Set by CancelClickListener and polled by DeleteRunnable before each deletion.
     */
    boolean cancelled;
    HistoryDeleteProgressBar progressBar;
    Handler handler;
    /**
     * Percent from 0 to 100, written by DeleteRunnable just before each REMOVING message.
     */
    int progress;
    List items;
    int groupIndex;
    HistoryAdapter groupList;
    private CharSequence content;
    private CharSequence title;

    public DeleteProgressDialog(Context context, int groupIndex, HistoryAdapter groupList) {
        super(context, R.style.Dialog);
        this.cancelled = false;
        // Handler's no-argument constructor binds to the current thread's Looper, so build this
        // dialog on the UI thread for progress messages to reach the views.
        this.handler = new ProgressHandler(this);
        // A copy, so the deleting loop walks its own list while ProgressHandler clears and refills
        // the group's list.
        this.items = copyItems(((ContentCategory) groupList.getRecords().get(groupIndex)).items);
        this.context = context;
        this.groupIndex = groupIndex;
        this.groupList = groupList;
    }

    /**
     * Every element must be a History; a null or empty list gives an empty list.
     */
    private static List copyItems(List list) {
        List result = new ArrayList();
        if (list != null && list.size() > 0) {
            result.clear();
            for (Object object : list) {
                result.add((History) object);
            }

        }
        return result;
    }

    public final void buildView() {
        setContentView(R.layout.anyshare_view_history_del_file_progress_dialog);
        ViewGroup layout = (ViewGroup) this.findViewById(R.id.common_dialog_layout);
        // Dialog is 90% of the screen width, e.g. 972 px on a 1080 px screen.
        int width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.9F);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.progressBar = (HistoryDeleteProgressBar) findViewById(R.id.common_dialog_custom_progress);
        ((TextView) layout.findViewById(R.id.common_dialog_top_title)).setText(this.title);
        this.negativeButton = (Button) layout.findViewById(R.id.negative_button);
        this.negativeButton.setOnClickListener(new CancelClickListener(this));
        // Content is optional and its view is hidden without it; title and content are read here,
        // so set them before calling buildView.
        if (this.content != null) {
            ((TextView) layout.findViewById(R.id.common_dialog_content)).setText(this.content);
        } else {
            ((TextView) layout.findViewById(R.id.common_dialog_content)).setVisibility(View.GONE);
        }

        // Deletion starts before show, so progress messages may already be queued when the dialog
        // appears.
        ThreadUtil.executeMore(new DeleteRunnable(this));
        this.show();
    }

    public final void setDialogContent(String content) {
        this.content = content;
    }

    public final void setDialogTitle(String title) {
        this.title = title;
    }
}
