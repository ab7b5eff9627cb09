package com.nd.quick.view;

import com.nd.quick.model.TaskRegistry;

/**
 * Select-all for the video grid. Unlike the photo version, it has no visibility or checked-state
 * guard.
 */
final class VideoSelectionCallback implements AppSelectionListener {
    final VideoBrowserView owner;

    VideoSelectionCallback(VideoBrowserView videoBrowserView) {
        super();
        owner = videoBrowserView;
    }

    @Override
    public final void onAllSelected() {
        owner.videoAdapter.selectAll();
        TaskRegistry.getInstance().registerAll(owner.videoAdapter.getSelected());
    }

    @Override
    public final void onAllDeselected() {
        // Unregister before resetting, while getSelected still holds the items.
        TaskRegistry.getInstance().unregisterAll(owner.videoAdapter.getSelected());
        owner.videoAdapter.resetSelection();
    }
}
