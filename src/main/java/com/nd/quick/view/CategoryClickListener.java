/*
 * Handles a tap on a bucket in the category grid. It swaps the bucket grid for the photo grid,
 * loads the tapped bucket's photos into the photo adapter and rebuilds their selection. When the
 * bucket's bucketChecked flag is true, every photo is selected. Otherwise only photos already
 * registered in TaskRegistry are selected. The flag and the bottom bar's check box are then set to
 * match, so SelectionCallback and PhotoClickListener start from the same state.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.item.MediaCategory;
import com.nd.quick.item.ImageItem;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.model.TaskRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class CategoryClickListener implements AdapterView.OnItemClickListener {
    final PhotoBrowserView owner;

    CategoryClickListener(PhotoBrowserView photoBrowserView) {
        super();
        owner = photoBrowserView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes groups directly, because LoadImagesTask gives the category adapter this
        // same list.
        MediaCategory category = (MediaCategory) owner.groups.get(position);
        if (category == null) {
            Toast.makeText(owner.context, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
            return;
        }
        // currentPath takes the group's folderName, which is the key for this bucket in
        // bucketChecked and bucketCounts. selectedPosition lets PhotoClickListener and
        // refreshSelection find the same group later.
        owner.currentPath = category.folderName;
        owner.selectedPosition = position;
        owner.categoryGrid.setVisibility(View.GONE);
        owner.photoGrid.setVisibility(View.VISIBLE);
        owner.bottomBar.setSelectAllEnabled(true);
        List photos = ((MediaCategory) owner.groups.get(position)).files;
        if (photos != null && photos.size() > 0) {
            owner.topBarLayout.setVisibility(View.VISIBLE);
            owner.photoAdapter.setItems(photos);
            owner.photoGrid.setSelection(0);
            // The selection is cleared before it is rebuilt, so marks from the bucket opened
            // earlier do not carry over.
            owner.photoAdapter.clearSelection();

            if (!((Boolean) owner.bucketChecked.get(owner.currentPath))) {
                for (Map.Entry taskEntry : (Set<Map.Entry>) TaskRegistry.getInstance().items.entrySet()) {
                    TypedEntry task = (TypedEntry) taskEntry.getValue();
                    if (task.file instanceof ImageItem) {
                        // Only this bucket's own registered photos are selected, not those of a
                        // bucket in a folder below its folder.
                        if (photos.contains(task.file)) {
                            owner.photoAdapter.select((ImageItem) task.file);
                        }
                    }
                }

                // Example: in a bucket of 5 photos, 5 registered photos set the flag and check box
                // to true, and 3 set both to false.
                if (owner.photoAdapter.getSelected().size() == owner.photoAdapter.getCount()) {
                    owner.bucketChecked.put(owner.currentPath, true);
                    owner.bottomBar.setChecked(true);
                } else {
                    owner.bucketChecked.put(owner.currentPath, false);
                    owner.bottomBar.setChecked(false);
                }
            } else {
                owner.photoAdapter.selectAll();
                owner.bottomBar.setChecked(true);
            }
            // The header shows the bucket name followed by its photo count in brackets, for
            // example Camera(12).
            owner.recordCountText.setText(new StringBuilder(String.valueOf(((MediaCategory) owner.groups.get(position)).name)).append("(").append(owner.photoAdapter.getCount()).append(")").toString());
        }
    }
}
