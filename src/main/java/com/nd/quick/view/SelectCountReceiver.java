/*
 * Refreshes the bottom bar's selected count when the select-count broadcast arrives. It ignores
 * the broadcast until initView has created the bar.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelectCountReceiver extends BroadcastReceiver {

  SelectCountReceiver(FileBrowserView fileBrowserView) {
    this.owner = fileBrowserView;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if(owner.initialized)
      owner.commBottomLayout.setSelectedCount();
  }

  final FileBrowserView owner;

}
