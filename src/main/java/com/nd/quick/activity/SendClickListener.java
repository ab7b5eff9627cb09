package com.nd.quick.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.common.Constants;
import com.nd.quick.model.TaskRegistry;

final class SendClickListener implements android.view.View.OnClickListener {
    final SelectedFileActivity activity;

    SendClickListener(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    public final void onClick(View view) {
        Intent intent;
        activity.resetSelectedData();
        // The registry is read after resetSelectedData. With no items a toast is shown and
        // SendActivity is not started. Request code 5 identifies its result.
        if (TaskRegistry.getInstance().items.size() == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_data_to_send), Toast.LENGTH_SHORT).show();
        } else {
            intent = new Intent(activity, SendActivity.class);
            activity.startActivityForResult(intent, Constants.SELECTEDFILE_TO_SEND_FOR_RESULT);
        }
    }
}
