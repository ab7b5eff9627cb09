/*
 * Implements the bottom bar's select-all and unselect-all for the browser by updating the registry
 * and the adapter together.
 */
package com.nd.quick.view;

import com.nd.quick.model.TaskRegistry;

import java.io.File;
import java.util.ArrayList;

final class SelectionActionHandler implements CommBottomLayout.BottomListener {

  SelectionActionHandler(FileBrowserView fileBrowserView) {
    this.owner = fileBrowserView;
  }

  @Override
  public final void unselectAll() {
    TaskRegistry.getInstance()
        .unregisterAll(owner.adapter.getSelected());
    owner.adapter.resetSelection();
  }

  @Override
  public final void selectAll() {
    // Ticks and registers every non-directory entry in the current listing. The cast relies on
    // fileListState.files being the ArrayList that initView creates.
    owner.adapter.clearSelection();
    for (com.nd.quick.item.FileItem file : (ArrayList<com.nd.quick.item.FileItem>) owner.fileListState.files) {
      if(!new File(file.path).isDirectory()) {
        TaskRegistry.getInstance().register(file);
        owner.adapter.select(file);
      }
    }
    owner.adapter.notifyDataSetChanged();
  }

  final FileBrowserView owner;

}
