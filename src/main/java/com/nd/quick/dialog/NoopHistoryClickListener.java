package com.nd.quick.dialog;

import android.content.DialogInterface;

/**
 * Click handler that takes no action; its button never reaches the HistoryCallback.
 */
final class NoopHistoryClickListener implements DialogInterface.OnClickListener {

    private final HistoryCallback callback;

    NoopHistoryClickListener(HistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
