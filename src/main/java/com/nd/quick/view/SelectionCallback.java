/*
 * Reacts to the bottom bar's select-all box for the photo browser. It acts only while the photo
 * grid is shown, so only the open bucket is affected. It keeps the adapter, TaskRegistry and that
 * bucket's bucketChecked flag in step.
 */
package com.nd.quick.view;

import com.nd.quick.model.TaskRegistry;

final class SelectionCallback implements CommBottomLayout.BottomListener {

    final PhotoBrowserView owner;

    SelectionCallback(PhotoBrowserView photoBrowserView) {
        super();
        owner = photoBrowserView;
    }

    @Override
    public final void unselectAll() {
        // Runs when the bucket is flagged as fully selected or the box reads checked. The current
        // selection is unregistered before the adapter's list is reset.
        if (owner.photoGrid.isShown() && ((Boolean) owner.bucketChecked.get(owner.currentPath) || owner.bottomBar.isChecked())) {
            TaskRegistry.getInstance().unregisterAll(owner.photoAdapter.getSelected());
            owner.photoAdapter.resetSelection();
            owner.bucketChecked.put(owner.currentPath, false);
        }
    }

    @Override
    public final void selectAll() {
        if (owner.photoGrid.isShown()) {
            // For a bucket already flagged as fully selected, selectAll and registerAll are
            // skipped.
            if (!((Boolean) owner.bucketChecked.get(owner.currentPath))) {
                owner.photoAdapter.selectAll();
                TaskRegistry.getInstance().registerAll(owner.photoAdapter.getSelected());
                owner.bucketChecked.put(owner.currentPath, true);
            }
        }
    }
}
