/*
 * Click listener that closes the ShareAppActivity it holds by calling finish when its view is
 * clicked.
 */
package com.nd.quick.activity;

import android.view.View;

final class ShareAppBackListener implements View.OnClickListener {
    final ShareAppActivity activity;

    ShareAppBackListener(ShareAppActivity shareappactivity) {
        activity = shareappactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
