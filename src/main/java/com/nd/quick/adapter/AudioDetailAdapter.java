/*
 * Binds audio items to list rows, with an album header shown only where the album changes from the
 * row above. Each row's views are found once and kept in an AudioDetailHolder that rides on the
 * row view's tag, so a recycled row skips the lookups. The item list, the selection and the
 * checkable flag come from BaseListAdapter, and a row's check box reflects whether its item is in
 * the selection.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.AudioItem;

public final class AudioDetailAdapter extends BaseListAdapter {

    // CHECKSTYLE:OFF
    public AudioDetailAdapter(Context context) {
        super(context);
    }

    /**
     * The showAnim argument is not used; any call to this constructor yields a list without check
     * boxes, because the parent byte constructor clears checkable.
     */
    public AudioDetailAdapter(Context context, byte showAnim) {
        super(context, (byte) 0);
    }

    // CHECKSTYLE:ON

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioDetailHolder holder;
        if (convertView == null) {
            holder = new AudioDetailHolder();
            convertView = View.inflate(context, R.layout.anyshare_adapter_audio_detail_item, null);
            holder.albumText = (TextView) convertView.findViewById(R.id.audio_detail_ablum_name);
            holder.nameText = (TextView) convertView.findViewById(R.id.audio_detail_name_text);
            holder.singerText = (TextView) convertView.findViewById(R.id.audio_detail_singer_text);
            holder.sizeText = (TextView) convertView.findViewById(R.id.audio_detail_size_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.audio_check_icon);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set up when it was first inflated.
            holder = (AudioDetailHolder) convertView.getTag();
        }
        AudioItem item = (AudioItem) items.get(position);
        holder.nameText.setText(item.name);
        holder.sizeText.setText(Formatter.formatFileSize(context, item.size));

        String album = item.album;
        // The first row compares against an empty string, so its header shows unless its album is
        // itself empty. For albums A, A, B the headers appear on rows 0 and 2 only.
        String lastAlbum = position - 1 >= 0 ? ((AudioItem) items.get(position - 1)).album : "";
        if (lastAlbum.equals(album)) {
            holder.albumText.setVisibility(View.GONE);
        } else {
            holder.albumText.setText(album);
            holder.albumText.setVisibility(View.VISIBLE);
        }
        holder.singerText.setText(item.singer);
        if (checkable) {
            if (selected.contains(item)) {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            // When checkable is true the visibility is not touched here, so the icon keeps the
            // visibility it was inflated with.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
