package com.nd.quick.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Positive-button wrapper: runs the builder's positiveListener with the dialog and
 * BUTTON_POSITIVE, then dismisses.
 */
final class PositiveClickListener implements View.OnClickListener {

    final DialogBuilder builder;
    private final BaseDialog dialog;

    PositiveClickListener(DialogBuilder builder, BaseDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
        // Dismiss comes after the callback, so the listener still sees the dialog open.
        this.dialog.dismiss();
    }
}
