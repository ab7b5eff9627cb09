/*
 * Binds video items to rows showing the name, the duration and the bitmap already held on the
 * item. The row's views are found once and kept in a VideoListHolder on the view's tag. Selected
 * rows show a checked box; unselected rows show no check image at all.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.VideoItem2;

public final class VideoListAdapter extends BaseListAdapter {

    // CHECKSTYLE:OFF
    public VideoListAdapter(Context context) {
        super(context);
    }

    // CHECKSTYLE:ON

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoListHolder holder;
        if (convertView == null) {
            holder = new VideoListHolder();
            convertView = View.inflate(context, R.layout.anyshare_adapter_video_list_item, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.myfile_video_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.myfile_video_display_name);
            holder.durationText = (TextView) convertView.findViewById(R.id.myfile_video_keeptime_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.myfile_check_icon);
            convertView.setTag(holder);
        } else {
            holder = (VideoListHolder) convertView.getTag();
        }
        VideoItem2 item = (VideoItem2) items.get(position);
        holder.nameText.setText(item.name);
        // Duration is in milliseconds and formatted as elapsed seconds, so 125000 becomes 125 and
        // displays as 02:05.
        holder.durationText.setText(DateUtils.formatElapsedTime(item.duration / 1000));
        // The bitmap comes straight from the item, so no loading happens here.
        holder.thumbnail.setImageBitmap(item.bitmap);

        Drawable d = holder.thumbnail.getDrawable();
        if (d != null) {
            // Clears the callback of the drawable just set, so it no longer asks the view to
            // redraw itself.
            d.setCallback(null);
        }
        if (checkable) {
            if (selected.contains(item)) {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                // Unselected rows clear the image rather than showing an empty box.
                holder.checkIcon.setImageDrawable(null);
            }
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
