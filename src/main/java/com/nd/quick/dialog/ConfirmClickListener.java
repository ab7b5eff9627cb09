/*
 * Click handler that forwards a dialog button press to the HistoryCallback's onConfirmed, whatever
 * the button index.
 */
package com.nd.quick.dialog;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final HistoryCallback callback;

    ConfirmClickListener(HistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.onConfirmed();
    }
}
