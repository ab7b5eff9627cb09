/*
 * Delivers a loaded photo thumbnail to one grid cell. Null bitmaps are ignored, and a result is
 * applied only when its uri matches the id of the item the holder is currently bound to.
 */
package com.nd.quick.adapter;

import android.graphics.Bitmap;

import com.nd.quick.util.ThumbnailCallback;

final class PhotoLoadCallback implements ThumbnailCallback {
    final PhotoGridAdapter adapter;
    private final PhotoViewHolder holder;

    PhotoLoadCallback(PhotoGridAdapter adapter, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onThumbnailLoaded(Bitmap bitmap, String uri) {
        if (bitmap == null) return;
        // Skip results for a recycled view that now shows another item
        if (uri.equals(this.holder.item.id)) {
            holder.thumbnailView.setImageBitmap(bitmap);
        }
    }
}
