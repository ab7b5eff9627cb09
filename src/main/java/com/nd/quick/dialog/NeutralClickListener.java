package com.nd.quick.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Neutral-button wrapper: runs the builder's neutralListener with the dialog and BUTTON_NEUTRAL,
 * then dismisses.
 */
final class NeutralClickListener implements View.OnClickListener {

    final DialogBuilder builder;
    private final BaseDialog dialog;

    NeutralClickListener(DialogBuilder builder, BaseDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        builder.neutralListener.onClick(this.dialog, DialogInterface.BUTTON_NEUTRAL);
        // Dismiss comes after the callback, so the listener still sees the dialog open.
        this.dialog.dismiss();
    }
}
