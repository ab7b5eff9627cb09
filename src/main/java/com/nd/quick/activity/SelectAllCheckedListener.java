/*
 * Applies the select-all checkbox to the contact list: ticking it selects every contact and
 * enables the bottom toolbar with the blue background, and unticking it deselects all. In both
 * cases the toolbar label is rewritten with the new selection count, for example import text(0)
 * after deselecting.
 */
package com.nd.quick.activity;

import android.widget.CompoundButton;

import com.nd.android.anyshare.R;

final class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ReceiveActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        if (isChecked) {
            activity.contactAdapter.selectAll();
            activity.bottomToolbar.setEnabled(true);
            activity.bottomToolbar.setBackgroundResource(R.drawable.anyshare_comm_blue_bt);
        } else
            activity.contactAdapter.deselectAll();
        activity.bottomToolbarText.setText((new StringBuilder(activity.getString(R.string.import_contact))).append("(")
                .append(activity.contactAdapter.getSelection().size()).append(
                        ")").toString());
    }

    SelectAllCheckedListener(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }
}
