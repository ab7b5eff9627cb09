package com.nd.quick.dialog;

import android.content.DialogInterface;

/**
 * Dialog listener that runs the given Runnable on click; with a null Runnable the click does
 * nothing.
 */
final class PositiveRunnableListener implements DialogInterface.OnClickListener {

    private final Runnable runnable;

    PositiveRunnableListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
