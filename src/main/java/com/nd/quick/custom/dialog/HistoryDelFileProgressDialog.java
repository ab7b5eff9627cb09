/*
 * Deletes every history record of one adapter group on a worker thread while a progress dialog is
 * shown, then rebuilds that group's list from the records left undeleted. The constructor
 * snapshots the group's records, and init must then be called to inflate the layout, start the
 * deletion and show the dialog. The worker marks each History as deleted and posts progress and
 * completion messages to the handler. The handler updates the bar and the adapter's group list.
 * The cancel button only sets a flag that the worker checks before each record.
 */
package com.nd.quick.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.HistoryExpandableAdapter;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.History;
import com.nd.quick.model.HistoryGroup;
import com.nd.quick.view.HistoryDeleteProgressBar;

import java.util.ArrayList;
import java.util.List;

public class HistoryDelFileProgressDialog extends Dialog {
    private CharSequence title;
    private CharSequence message;
    private Context mContext;
    private HistoryDeleteProgressBar mProgressBar;
    private List<History> mHistoryRecords;
    private HistoryExpandableAdapter mAdapter;
    private int groupPosition;
    public static final int REMOVING = 0;
    public static final int DELETE_SUCCESSED = 1;
    public static final int DELETE_CANCEL = 2;
    private int progress;
    /**
     * Volatile because the click listener writes it on the UI thread while the worker thread reads
     * it between records.
     */
    private volatile boolean cancel = false;
    private Button mCancel;
    /**
     * Created without an explicit Looper, so messages run on the looper of the thread that
     * constructs the dialog, which is where the progress bar and adapter lists are touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVING:
                    mProgressBar.setProgress(progress);
                    break;
                case DELETE_SUCCESSED:
                    mProgressBar.setProgress(100.0F);
                    // Rebuilding keeps only records whose isDelete is still false, so after a full
                    // run the group list ends up empty; groupPosition must still be a valid index
                    // or get throws.
                    if (mHistoryRecords.size() > 0 && mAdapter.getDataGroups().size() > 0 && mAdapter.getDataGroups().get(groupPosition) != null) {
                        mAdapter.getDataGroups().get(groupPosition).dataList.clear();
                        for (History history : mHistoryRecords) {
                            if (!history.isDelete) {
                                mAdapter.getDataGroups().get(groupPosition).dataList.add(history);
                            }
                        }
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                case DELETE_CANCEL:
                    if (mHistoryRecords.size() > 0 && mAdapter.getDataGroups().size() > 0 && mAdapter.getDataGroups().get(groupPosition) != null
                            && mAdapter.getDataGroups().get(groupPosition).dataList.size() > 0) {
                        mAdapter.getDataGroups().get(groupPosition).dataList.clear();
                        for (History history : mHistoryRecords) {
                            if (!history.isDelete) {
                                mAdapter.getDataGroups().get(groupPosition).dataList.add(history);
                            }
                        }
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    public HistoryDelFileProgressDialog(Context context, int theme, int groupPosition, HistoryExpandableAdapter adapter) {
        super(context, theme);
        // A separate list is needed because the handler clears the adapter's dataList and refills
        // it from mHistoryRecords; sharing one list would wipe the source before it is read.
        this.mHistoryRecords = this.copy(adapter.getDataGroups().get(groupPosition).dataList);
        this.mContext = context;
        this.groupPosition = groupPosition;
        this.mAdapter = adapter;
    }

    /**
     * Returns a new list holding the same History objects, so flags set on them are seen through
     * both lists; null or empty input gives an empty list.
     */
    private List<History> copy(List<History> records) {
        List<History> result = new ArrayList<History>();
        if (records != null && records.size() > 0) {
            result.clear();
            for (History history : records) {
                result.add(history);
            }
        } else
            return result;
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage(int resId) {
        this.message = mContext.getText(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<History> getHistoryRecords() {
        return mHistoryRecords;
    }

    public void init() {
        setContentView(R.layout.anyshare_view_history_del_file_progress_dialog);
        ViewGroup layout = (ViewGroup) findViewById(R.id.common_dialog_layout);
        // The dialog is sized to 90% of the current screen width, with its height wrapping the
        // content.
        int width = (int) (ScreenUtil.getCurrentScreenWidth(mContext) * 0.9f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        mProgressBar = (HistoryDeleteProgressBar) findViewById(R.id.common_dialog_custom_progress);
        TextView titleView = (TextView) layout.findViewById(R.id.common_dialog_top_title);
        titleView.setText(title);
        mCancel = (Button) layout.findViewById(R.id.negative_button);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel = true;
            }
        });
        if (message != null) {
            TextView messageView = (TextView) layout.findViewById(R.id.common_dialog_content);
            messageView.setText(message);
        } else {
            TextView messageView = (TextView) layout.findViewById(R.id.common_dialog_content);
            messageView.setVisibility(View.GONE);
        }
        // Runs the deletion off the UI thread because each record deletes a file and a database
        // row.
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                final int count = mHistoryRecords.size();
                int i = 0;
                for (History history : mHistoryRecords) {
                    if (!cancel) {
                        DatabaseSettings.HistoryRecord.clearRecord(mContext, history, true);
                        history.isDelete = true;
                        // report progress every fifth record
                        if (i % 5 == 0) {
                            // Progress is the share of records processed before this one; with 12
                            // records it reports 0, 41 and 83 at i = 0, 5 and 10, and the handler
                            // sets 100 on success.
                            progress = (i * 100) / count;
                            handler.sendEmptyMessage(REMOVING);
                        }
                        i++;
                    } else break;
                }
                // The final message depends on the flag at this point, so a cancel pressed after
                // the last record still reports DELETE_CANCEL.
                if (!cancel) {
                    handler.sendEmptyMessage(DELETE_SUCCESSED);
                } else
                    handler.sendEmptyMessage(DELETE_CANCEL);
            }
        });
        show();
    }
}
