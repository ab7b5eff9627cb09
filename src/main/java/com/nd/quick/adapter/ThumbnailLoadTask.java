package com.nd.quick.adapter;

import com.nd.quick.item.ImageItem;

/**
 * Runs on the ThreadUtil pool and only hands the work over to the adapter's handler thread.
 */
final class ThumbnailLoadTask implements Runnable {
    final AsyncPhotoGridAdapter adapter;
    private final ImageItem item;
    private final AsyncPhotoViewHolder holder;

    ThumbnailLoadTask(AsyncPhotoGridAdapter adapter, ImageItem item, AsyncPhotoViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The thumbnail is loaded inside ThumbnailResultTask, on the handler's thread.
        adapter.handler.post(new ThumbnailResultTask(this, item, holder));
    }
}
