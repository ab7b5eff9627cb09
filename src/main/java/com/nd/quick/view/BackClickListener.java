/*
 * Handles taps on the back control. Unless the browser already shows the root path, it drops the
 * last path segment, navigates there and updates the path label.
 */
package com.nd.quick.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

  BackClickListener(FileBrowserView fileBrowserView) {
    this.owner = fileBrowserView;
  }

  @Override
  public final void onClick(View v) {
    String path = owner.fileListState.title;
    if (!path.equals(FileBrowserView.rootPath)) {
      path = path.substring(0, path.lastIndexOf("/"));
      owner.navigateTo(path);
    }
    owner.pathView.setText(path);
  }

  final FileBrowserView owner;

}
