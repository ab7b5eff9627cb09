package com.nd.quick.dialog;

import android.content.DialogInterface;

/**
 * Click handler with no action, for a button that needs no work.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {

    EmptyClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
