/*
 * Cancel-button handler for DeleteProgressDialog that only raises the dialog's cancelled flag.
 */
package com.nd.quick.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final DeleteProgressDialog owner;

    CancelClickListener(DeleteProgressDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(View v) {
        // DeleteRunnable checks this before each item, so the item being deleted still finishes.
        owner.cancelled = true;
    }
}
