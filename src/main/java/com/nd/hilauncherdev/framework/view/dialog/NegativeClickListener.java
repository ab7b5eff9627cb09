/*
 * Turns a click on the dialog's negative button view into a DialogInterface callback. It passes
 * the TipDialog and BUTTON_NEGATIVE to the listener and then dismisses the dialog, so the listener
 * runs while the dialog is still showing.
 */
package com.nd.hilauncherdev.framework.view.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private final TipDialog dialog;
    private final DialogInterface.OnClickListener listener;
    final CustomDialogBuilder builder;

    NegativeClickListener(CustomDialogBuilder builder, DialogInterface.OnClickListener listener, TipDialog dialog) {
        this.builder = builder;
        this.listener = listener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        listener.onClick( dialog, DialogInterface.BUTTON_NEGATIVE );
        dialog.dismiss();
    }
}
