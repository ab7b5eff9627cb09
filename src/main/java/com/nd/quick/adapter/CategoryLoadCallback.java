/*
 * Applies a loaded folder thumbnail to a category cell. Null bitmaps are ignored, and the result
 * is used only when its uri equals the folder path of the category the holder currently shows, so
 * a recycled holder is not given another folder's image.
 */
package com.nd.quick.adapter;

import android.graphics.Bitmap;

import com.nd.quick.util.ThumbnailCallback;

final class CategoryLoadCallback implements ThumbnailCallback {
    private final CategoryViewHolder holder;
    final PhotoCategoryAdapter adapter;

    CategoryLoadCallback(PhotoCategoryAdapter adapter, CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onThumbnailLoaded(Bitmap bitmap, String uri) {
        if (bitmap == null) return;

        if (uri.equals(holder.category.folderPath)) {
            holder.iconView.setImageBitmap(bitmap);
        }
    }
}
