/*
 * Receives the select-count-change broadcast registered in init and asks the bottom bar to update
 * its selected count, ignoring it before the view is initialized.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelectReceiver extends BroadcastReceiver {

    final PhotoBrowserView owner;

    SelectReceiver(PhotoBrowserView photoBrowserView) {
        super();
        owner = photoBrowserView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (owner.initialized) {
            owner.bottomBar.updateSelectedCount();
        }
    }
}
