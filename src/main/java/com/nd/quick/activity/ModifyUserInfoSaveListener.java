/*
 * Saves the name and icon chosen on the user info screen and then leaves it. The trimmed name must
 * not be empty. The name and the activity's icon index go into the activity's settings object and,
 * when the ShareWrapper singleton exists, to the share layer as the local user. The settings are
 * then saved, and onBack is called with their first-run flag.
 */
package com.nd.quick.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;

final class ModifyUserInfoSaveListener implements View.OnClickListener {
    final ModifyUserInfoActivity activity;

    @Override
    public void onClick(View view) {
        // Clicks that arrive while the activity is finishing are ignored.
        if (!activity.finishing) {
            String s = activity.mUserName.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.modify_need_not_empty_name), Toast.LENGTH_SHORT).show();
                return;
            }
            int i = activity.mIconIndex;
            activity.share.setUserName(s);
            activity.share.setIconIndex(i);
            if (ShareWrapper.getInstance() != null) {
                ShareWrapper.getInstance().setLocalUser(s, i);
            }
            activity.share.save();
            activity.onBack(activity.share.isFirst());
        }
    }

    ModifyUserInfoSaveListener(ModifyUserInfoActivity modifyuserinfoactivity) {
        activity = modifyuserinfoactivity;
    }
}
