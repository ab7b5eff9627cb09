package com.nd.quick.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Negative-button wrapper: runs the builder's negativeListener with the dialog and
 * BUTTON_NEGATIVE, then dismisses.
 */
final class NegativeClickListener implements View.OnClickListener {

    final DialogBuilder builder;
    private final BaseDialog dialog;

    NegativeClickListener(DialogBuilder builder, BaseDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        // Dismiss comes after the callback, so the listener still sees the dialog open.
        this.dialog.dismiss();
    }
}
