/*
 * Click listener that leaves the send content screen through the activity's onBack on any click of
 * its view.
 */
package com.nd.quick.activity;

import android.view.View;

final class SendContentClickListener implements View.OnClickListener {
    final SendContentActivity activity;

    SendContentClickListener(SendContentActivity sendcontentactivity) {
        activity = sendcontentactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBack();
    }
}
