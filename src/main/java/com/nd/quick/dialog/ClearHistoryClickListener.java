/*
 * Dialog click handler that wipes the transfer history and its counters when the dialog belongs to
 * the settings screen, then confirms with a toast.
 */
package com.nd.quick.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.activity.SettingActivity;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.util.AppPrefs;

final class ClearHistoryClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    ClearHistoryClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other activities skip the wipe but still get the success toast below.
        if (activity instanceof SettingActivity) {
            DatabaseSettings.HistoryRecord.emptyRecord(activity);
            AppPrefs appPrefs = AppPrefs.getInstance(activity);
            // Received and sent flow totals and the file count are reset together so the stats
            // match the emptied record table.
            appPrefs.setRecvFlow(0L);
            appPrefs.setSentFlow(0L);
            appPrefs.setTotalFile(0);
        }
        Toast.makeText(activity, R.string.empty_history_successed, Toast.LENGTH_SHORT).show();
    }
}
