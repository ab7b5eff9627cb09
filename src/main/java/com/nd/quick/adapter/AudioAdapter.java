/*
 * Lists Audio items grouped by album. Each row shows the track name, formatted size and singer,
 * and the album header appears only on a row whose albumName differs from the row before it.
 * Headers therefore mark runs of equal album names, so one header per album needs the list sorted
 * by album. The check mark follows the shared selection list in edit mode.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.Audio;

/**
 * 音频列表
 */
public class AudioAdapter extends BaseFileAdapter<Audio> {
    public AudioAdapter(Context context) {
        super(context);
    }

    public AudioAdapter(Context context, boolean isEditMode) {
        super(context, isEditMode);
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHodler viewHodler = null;
        // Inflate and cache the child views only when no row is being recycled; otherwise reuse
        // the holder stored in the tag.
        if (view == null) {
            viewHodler = new ViewHodler();
            view = View.inflate(mContext, R.layout.anyshare_adapter_audio_detail_item, null);
            viewHodler.ablumTextView = (TextView) view.findViewById(R.id.audio_detail_ablum_name);
            viewHodler.nameTextView = (TextView) view.findViewById(R.id.audio_detail_name_text);
            viewHodler.singerTextView = (TextView) view.findViewById(R.id.audio_detail_singer_text);
            viewHodler.audioSizeTextView = (TextView) view.findViewById(R.id.audio_detail_size_text);
            viewHodler.checkView = (ImageView) view.findViewById(R.id.audio_check_icon);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }

        Audio audio = mDataList.get(pos);
        viewHodler.nameTextView.setText(audio.name);
        viewHodler.audioSizeTextView.setText(Formatter.formatFileSize(mContext, audio.size));
        String currentStr = audio.albumName;
        String previousStr;
        // Compares with the previous item: albums A, A, B give a header A on row 0, none on row 1
        // and header B on row 2.
        if (pos - 1 >= 0) {
            previousStr = mDataList.get(pos - 1).albumName;
        } else {
            previousStr = "";
        }

        if (!previousStr.equals(currentStr)) {
            viewHodler.ablumTextView.setText(currentStr);
            viewHodler.ablumTextView.setVisibility(View.VISIBLE);
        } else {
            // The header is set to GONE, not INVISIBLE, so rows in the middle of an album take no
            // header space.
            viewHodler.ablumTextView.setVisibility(View.GONE);
        }

        viewHodler.singerTextView.setText(audio.singer);

        // Rows that are selected in edit mode show the checked box and all other rows show the
        // empty box.
        if (mIsEditMode) {
            if (mSelectedList.contains(audio)) {
                viewHodler.checkView.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                viewHodler.checkView.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            viewHodler.checkView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Holds the row's child views so getView skips findViewById on recycled rows.
     */
    public static class ViewHodler {
        public ImageView checkView;
        public TextView ablumTextView;
        public TextView nameTextView;
        public TextView singerTextView;
        public TextView audioSizeTextView;
    }
}
