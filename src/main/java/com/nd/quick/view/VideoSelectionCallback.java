/*
 * Maps the bottom bar's select-all box onto the video adapter and TaskRegistry. There is no screen
 * check, because the video view has a single grid.
 */
package com.nd.quick.view;

import com.nd.quick.model.TaskRegistry;

final class VideoSelectionCallback implements CommBottomLayout.BottomListener {
    final VideoBrowserView owner;

    VideoSelectionCallback(VideoBrowserView videoBrowserView) {
        super();
        owner = videoBrowserView;
    }

    @Override
    public final void selectAll() {
        owner.videoAdapter.selectAll();
        TaskRegistry.getInstance().registerAll(owner.videoAdapter.getSelected());
    }

    @Override
    public final void unselectAll() {
        // The selected items are unregistered before resetSelection runs, so the registry gets the
        // list as it stood before the reset.
        TaskRegistry.getInstance().unregisterAll(owner.videoAdapter.getSelected());
        owner.videoAdapter.resetSelection();
    }
}
