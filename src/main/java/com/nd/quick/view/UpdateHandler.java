/*
 * Applies the photo browser's UI updates on the looper of the thread that created the view.
 * LoadImagesTask posts message 3 when loading ends.
 */
package com.nd.quick.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UpdateHandler extends Handler {

    final PhotoBrowserView owner;

    UpdateHandler(PhotoBrowserView photoBrowserView) {
        super();
        owner = photoBrowserView;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 1 only redraws the bucket grid from its adapter.
            case 1:
                owner.categoryAdapter.notifyDataSetChanged();
                break;
            case 3:
                // The empty view appears when no bucket was loaded, including after a failed
                // query. Select-all stays disabled because the bucket screen is what shows first.
                if (owner.groups.size() == 0) {
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    owner.emptyView.setVisibility(View.GONE);
                }
                owner.loadingView.setVisibility(View.GONE);
                owner.parentLayout.setVisibility(View.VISIBLE);
                owner.bottomLayout.setVisibility(View.VISIBLE);
                owner.bottomBar.setSelectAllEnabled(false);
                break;
            default:
                break;
        }
    }
}
