/*
 * Runs on the adapter's handler thread. It decodes the item's thumbnail from its path with
 * ThumbnailLoader2 and stores it in a new SoftReference on the item so later binds can reuse it.
 * It then shows the bitmap in the holder's thumbnail view.
 */
package com.nd.quick.adapter;

import android.graphics.Bitmap;

import com.nd.quick.item.ImageItem;
import com.nd.quick.util.ThumbnailLoader2;

import java.lang.ref.SoftReference;

final class ThumbnailResultTask implements Runnable {
    private final ImageItem item;
    private final AsyncPhotoViewHolder holder;
    final ThumbnailLoadTask task;

    ThumbnailResultTask(ThumbnailLoadTask task, ImageItem item, AsyncPhotoViewHolder holder) {
        this.task = task;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void run() {
        item.thumbnailRef = new SoftReference<Bitmap>(ThumbnailLoader2.loadThumbnail(this.task.adapter.context, item.path, 0));
        holder.thumbnailView.setImageBitmap((Bitmap) item.thumbnailRef.get());
    }
}
