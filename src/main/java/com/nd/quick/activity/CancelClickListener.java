package com.nd.quick.activity;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final SelectedFileActivity activity;

    CancelClickListener(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    /**
     * Cancel still calls resetSelectedData before finishing, just as the send button does.
     */
    public final void onClick(View view) {
        activity.resetSelectedData();
        activity.finish();
    }
}
