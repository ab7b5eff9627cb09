/*
 * Click listener that closes the SharePandaHomeActivity it was built with by calling finish
 * whenever its view is clicked.
 */
package com.nd.quick.activity;

import android.view.View;

final class SharePandaHomeCloseListener implements View.OnClickListener {
    final SharePandaHomeActivity activity;

    SharePandaHomeCloseListener(SharePandaHomeActivity sharepandahomeactivity) {
        activity = sharepandahomeactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
