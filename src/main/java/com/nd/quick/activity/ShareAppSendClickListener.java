/*
 * Sends the app shown on the share screen. On click it copies the activity's package name, label,
 * size, path and icon into a new AppItem2. It then clears the TaskRegistry singleton so that no
 * earlier item goes along, registers only this item, and starts SendActivity with the
 * invokeByExternal flag set.
 */
package com.nd.quick.activity;

import android.content.Intent;
import android.view.View;

import com.nd.quick.item.AppItem2;
import com.nd.quick.model.TaskRegistry;

final class ShareAppSendClickListener implements View.OnClickListener {
    final ShareAppActivity activity;

    ShareAppSendClickListener(ShareAppActivity shareappactivity) {
        activity = shareappactivity;
    }

    @Override
    public final void onClick(View view) {
        AppItem2 appitem2 = new AppItem2();
        appitem2.id = activity.packageName;
        appitem2.name = activity.name;
        appitem2.size = activity.size;
        appitem2.sequence = activity.size;
        appitem2.path = activity.path;
        appitem2.icon = activity.icon;
        TaskRegistry taskregistry = TaskRegistry.getInstance();
        taskregistry.items.clear();
        taskregistry.register(appitem2);
        Intent intent = new Intent(activity, SendActivity.class);
        intent.putExtra("invokeByExternal", true);
        activity.startActivity(intent);
    }
}
