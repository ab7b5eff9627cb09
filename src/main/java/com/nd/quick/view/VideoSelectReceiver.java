/*
 * Updates the video bottom bar's selected count when the select-count-change broadcast arrives,
 * ignoring it until the view is initialized.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoSelectReceiver extends BroadcastReceiver {
    final VideoBrowserView owner;

    VideoSelectReceiver(VideoBrowserView videoBrowserView) {
        super();
        owner = videoBrowserView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (owner.initialized) {
            owner.bottomBar.setSelectedCount();
        }
    }
}
