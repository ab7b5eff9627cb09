/*
 * Runs the first directory scan posted from FileBrowserView.initView. It then hides the loading
 * view and shows either the empty view or the path bar, list container and bottom bar.
 */
package com.nd.quick.view;

import android.view.View;

final class InitialLoadTask implements Runnable {

  InitialLoadTask(FileBrowserView fileBrowserView) {
    this.owner = fileBrowserView;
  }

  @Override
  public final void run() {
    owner.navigateTo(owner.fileListState.title);
    owner.loadingView.setVisibility(View.GONE);
    if (owner.fileListState.files == null
        || owner.fileListState.files.size() == 0) {
      owner.emptyView.setVisibility(View.VISIBLE);
    } else {
      owner.parentLayout.setVisibility(View.VISIBLE);
      owner.emptyView.setVisibility(View.GONE);
      owner.pathView.setText(owner.fileListState.title);
      owner.fileBottomLayout.setVisibility(View.VISIBLE);
    }
  }

  final FileBrowserView owner;

}
