/*
 * Rebuilds the photo browser's bucket list from the media store's external image table.
 * PhotoBrowserView.init starts it through DeviceUtils.execute. Rows are read in bucket-name then
 * date order and grouped into MediaCategory objects. For each group, a false flag goes into
 * bucketChecked and its photo count into bucketCounts, and the category adapter then gets the
 * list. Message 3 is posted to the view's handler in every case, so UpdateHandler can hide the
 * loading view.
 */
package com.nd.quick.view;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.quick.item.ImageItem;
import com.nd.quick.item.MediaCategory;

import java.util.ArrayList;

final class LoadImagesTask implements Runnable {
    final PhotoBrowserView owner;

    LoadImagesTask(PhotoBrowserView photoBrowserView) {
        super();
        owner = photoBrowserView;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        try {
            MediaCategory category = null;
            // groups is cleared first, so a second run starts from an empty list instead of
            // appending the buckets again.
            owner.groups.clear();
            cursor = owner.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "bucket_display_name, date_added");

            // A null or empty cursor leaves groups empty, which makes UpdateHandler show the empty
            // view.
            if (cursor != null && cursor.getCount() != 0) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The
                // catch below absorbs it, and the handler message is still sent.
                int pathIndex = cursor.getColumnIndexOrThrow("_data");
                int nameIndex = cursor.getColumnIndexOrThrow("_display_name");
                int bucketIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                while (cursor.moveToNext()) {
                    String file_path = cursor.getString(pathIndex);
                    String file_key = cursor.getString(bucketIndex);
                    String file_name = cursor.getString(nameIndex);
                    String media_id = cursor.getString(idIndex);
                    long media_size = cursor.getLong(sizeIndex);
                    ImageItem image = new ImageItem();
                    image.id = media_id;
                    image.path = file_path;
                    image.key = file_key;
                    image.name = file_name;
                    // A null or non-numeric size reads as 0.
                    image.size = media_size;
                    // rows arrive sorted by bucket, so a new bucket name starts a new group; rows
                    // with no bucket name (files in the storage root) sort first, as one group
                    if (category == null || !TextUtils.equals(category.name, image.key)) {
                        // The group's folderName is the first photo's full file path, and its
                        // folderPath is that photo's media id. folderName is the key for this
                        // bucket in bucketChecked, bucketCounts and currentPath.
                        category = new MediaCategory();
                        category.name = image.key;
                        category.folderName = image.path;
                        category.folderPath = image.id;
                        category.files = new ArrayList();
                        owner.groups.add(category);
                    }
                    category.files.add(image);
                }
                // Example: bucket A with 4 photos and bucket B with 2 give bucketChecked {pathA:
                // false, pathB: false} and bucketCounts {pathA: 4, pathB: 2}, where each path is
                // that group's folderName.
                for (int i = 0; i < owner.groups.size(); i++) {
                    final MediaCategory categoryItem = (MediaCategory) owner.groups.get(i);
                    owner.bucketChecked.put(categoryItem.folderName, false);
                    owner.bucketCounts.put(categoryItem.folderName, categoryItem.files.size());
                }
                owner.categoryAdapter.setItems(owner.groups);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } else if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // This sits outside the try, so it is posted even after an exception. UpdateHandler's case
        // 3 uses it to hide the loading view and to show or hide the empty view.
        owner.handler.sendEmptyMessage(3);
    }
}
