/*
 * Click listener that also finishes the ShareAppActivity on click, the same action the back
 * listener performs.
 */
package com.nd.quick.activity;

import android.view.View;

final class ShareAppCloseListener implements View.OnClickListener {
    final ShareAppActivity activity;

    ShareAppCloseListener(ShareAppActivity shareappactivity) {
        activity = shareappactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
