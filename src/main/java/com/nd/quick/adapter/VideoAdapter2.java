/*
 * Binds Video items to list rows, taking each row's image from a thumbnail looked up through the
 * video's tag and falling back to a loading picture when none is returned. Row views are recycled
 * through a holder kept in the view's tag. In edit mode a check icon shows which items are in the
 * selected list; otherwise the icon is hidden.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.content.base.ContentItem;
import com.nd.android.anyshare.R;
import com.nd.quick.model.Video;
import com.nd.quick.utils.ThumbnailUtils;

public class VideoAdapter2 extends BaseFileAdapter<Video> {


    public VideoAdapter2(Context context) {
        super(context);
    }

    /**
     * Passes the list view to the base class, then sets the edit-mode flag itself once the
     * superclass constructor has returned.
     */
    public VideoAdapter2(Context context, AbsListView listView, boolean isEditMode) {
        super(context, listView);
        this.mIsEditMode = isEditMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        // With nothing to recycle, the row is inflated and its child views are cached in a holder
        // set as the tag; reused rows read that holder back.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = View.inflate(mContext, R.layout.anyshare_adapter_video_list_item, null);

            viewHodler.mainImageView = (ImageView) convertView.findViewById(R.id.myfile_video_image);
            viewHodler.displayTextView = (TextView) convertView
                    .findViewById(R.id.myfile_video_display_name);
            viewHodler.keepTimeTextView = (TextView) convertView
                    .findViewById(R.id.myfile_video_keeptime_text);
            viewHodler.checkView = (ImageView) convertView.findViewById(R.id.myfile_check_icon);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        Video video = mDataList.get(position);
        viewHodler.displayTextView.setText(video.name);
        // Milliseconds divided by 1000 give the seconds that formatElapsedTime expects, so 3600000
        // ms becomes 3600 s and shows as 1:00:00.
        viewHodler.keepTimeTextView.setText(DateUtils
                .formatElapsedTime(video.duration / 1000));

        // video.tag must hold a ContentItem or null, or the cast throws ClassCastException; the
        // thumbnail is requested at 100 by 100 and is looked up again on every bind of the row.
        Drawable thumd = ThumbnailUtils.getReceiveThumbnail(mContext, (ContentItem) video.tag, 100, 100);
        // A null thumbnail shows the loading picture, which also replaces any image left over from
        // the recycled row's previous item.
        if (null == thumd) {
            viewHodler.mainImageView.setImageResource(R.drawable.wallpaper_loading);
        } else {
            viewHodler.mainImageView.setImageDrawable(thumd);
        }

        // Only selected items get the checked image; for the rest the image is cleared, so a
        // reused row does not keep a stale check.
        if (mIsEditMode) {
            if (this.mSelectedList.contains(video))
                viewHodler.checkView
                        .setImageResource(R.drawable.common_checkbox_checked);
            else
                viewHodler.checkView.setImageDrawable(null);
        } else {
            viewHodler.checkView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public static class ViewHodler {
        public Video model;
        public ImageView mainImageView;
        public TextView displayTextView;
        public TextView keepTimeTextView;
        public ImageView checkView;
    }



}
