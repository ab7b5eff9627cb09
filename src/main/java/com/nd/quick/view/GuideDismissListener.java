/*
 * Dismisses the share guide popup when its button is tapped, after recording in app preferences
 * that the share function is known.
 */
package com.nd.quick.view;

import android.view.View;

import com.nd.quick.util.AppPrefs;

final class GuideDismissListener implements View.OnClickListener {
    final SharePopupGuide owner;

    GuideDismissListener(SharePopupGuide guide) {
        super();
        owner = guide;
    }

    @Override
    public final void onClick(View v) {
        AppPrefs.getInstance(owner.context).markKnownShareFunction();
        owner.popup.dismiss();
    }
}
