/*
 * Binds ImageItem entries to photo cells and fills thumbnails from a SoftReference stored on each
 * item. When that reference has been cleared, a placeholder is shown and a ThumbnailLoadTask is
 * queued on the ThreadUtil pool. That task posts a ThumbnailResultTask to this adapter's handler,
 * which reloads the bitmap and puts it back on the item and the holder. Labels and check marks are
 * set from adapter state on every bind.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.item.ImageItem;

public final class AsyncPhotoGridAdapter extends BaseListAdapter {

    /**
     * Built with the no-argument constructor, so it runs posted tasks on the looper of the thread
     * that created the adapter; ThumbnailLoadTask posts its follow-up work here.
     */
    Handler handler = new Handler();

    /**
     * Private and only read in getView, so labels stay hidden for this adapter.
     */
    private boolean showLabels = false;

    public AsyncPhotoGridAdapter(Context context) {
        super(context, (byte) 0);
    }

    @Override
    public final long getItemId(int position) {
        try {
            // The item's string id is parsed as a long; for example "42" gives 42, while a
            // non-numeric id is logged and mapped to 0, so such items share that id.
            return Long.valueOf(((ImageItem) items.get(position)).id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AsyncPhotoViewHolder holder = null;
        if (convertView == null) {
            holder = new AsyncPhotoViewHolder();
            View view = View.inflate(context, R.layout.anyshare_adapter_photo_item, null);
            holder.thumbnailView = (ImageView) view.findViewById(R.id.myfile_photo_image);
            holder.checkView = (ImageView) view.findViewById(R.id.myfile_check_icon);
            holder.labelView = (TextView) view.findViewById(R.id.myfile_photo_text);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (AsyncPhotoViewHolder) convertView.getTag();
        }
        ImageItem item = (ImageItem) items.get(position);
        if (showLabels) {
            holder.labelView.setText(item.name);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
        // The previous drawable of a recycled view is detached from its callback before a new
        // image replaces it.
        final Drawable old = holder.thumbnailView.getDrawable();
        if (old != null) {
            old.setCallback(null);
        }
        // There are three cases: a live cached bitmap is shown at once; a cleared reference shows
        // the placeholder and starts a reload; a null reference shows only the placeholder and
        // starts no load.
        if (item.thumbnailRef != null) {
            if (item.thumbnailRef.get() != null) {
                holder.thumbnailView.setImageBitmap((Bitmap) item.thumbnailRef.get());
            } else {
                // The cached thumbnail was collected; load it again
                holder.thumbnailView.setImageResource(R.drawable.wallpaper_loading);
                ThreadUtil.executeMore(new ThumbnailLoadTask(this, item, holder));
            }
        } else {
            holder.thumbnailView.setImageResource(R.drawable.wallpaper_loading);
        }

        if (checkable) {
            // A checked item gets the checked drawable; an unchecked one gets no drawable at all,
            // rather than an empty box.
            if (selected.contains(item)) {
                holder.checkView.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.checkView.setImageDrawable(null);
            }
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
