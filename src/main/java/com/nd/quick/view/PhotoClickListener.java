/*
 * Toggles one photo's selection when it is tapped in the photo grid. It keeps the adapter's
 * selected list, the check icon on the tapped cell, the global TaskRegistry and the bucket's
 * bucketChecked flag in step. position indexes the files of the bucket at selectedPosition, which
 * is the list the adapter was given when that bucket was opened.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.item.ImageItem;
import com.nd.quick.item.MediaCategory;
import com.nd.quick.model.TaskRegistry;
import com.nd.quick.util.FileTypes;

import java.util.List;

final class PhotoClickListener implements AdapterView.OnItemClickListener {
    final PhotoBrowserView owner;

    PhotoClickListener(PhotoBrowserView photoBrowserView) {
        super();
        owner = photoBrowserView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (((MediaCategory) owner.groups.get(owner.selectedPosition)).files == null) {
            Toast.makeText(owner.context, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
            return;
        }
        ImageItem item = (ImageItem) ((MediaCategory) owner.groups.get(owner.selectedPosition)).files.get(position);
        if (item == null) {
            Toast.makeText(owner.context, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
            return;
        }
        final List selectedPhotos = owner.photoAdapter.getSelected();
        ImageView check = (ImageView) view.findViewById(R.id.myfile_check_icon);
        // Deselecting always clears the bucket flag and the bottom check box, since the bucket can
        // no longer be fully selected.
        if (selectedPhotos.contains(item)) {
            owner.photoAdapter.deselect(item);
            check.setImageDrawable(null);
            TaskRegistry.getInstance().unregister(item);
            owner.bucketChecked.put(owner.currentPath, false);
            owner.bottomBar.setChecked(false);
            return;
        }
        // The photo is added straight to the adapter's list rather than through select, and only
        // the tapped cell's icon is changed instead of redrawing the grid.
        owner.photoAdapter.getSelected().add(item);
        check.setImageResource(R.drawable.common_checkbox_checked);
        TaskRegistry.getInstance().register(item);

        // Only a selection that leaves the bucket partly selected reaches sendSelectCountChanged
        // below. Filling the bucket sets the flag and the check box, then returns.
        if (owner.photoAdapter.getSelected().size() == owner.photoAdapter.getCount()) {
            owner.bucketChecked.put(owner.currentPath, true);
            owner.bottomBar.setChecked(true);
            return;
        }
        FileTypes.sendSelectCountChanged(owner.context);
    }
}
