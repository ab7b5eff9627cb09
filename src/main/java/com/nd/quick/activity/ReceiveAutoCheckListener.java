/*
 * Passes each checked-state change of the compound button straight to the receive activity's
 * showReceived, so the new checked value decides what is shown.
 */
package com.nd.quick.activity;

import android.widget.CompoundButton;

final class ReceiveAutoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReceiveActivity activity;

    ReceiveAutoCheckListener(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton,
            boolean isChecked) {
        activity.showReceived(isChecked);
    }
}
