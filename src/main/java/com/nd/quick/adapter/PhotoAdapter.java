/*
 * Binds Image items from the inherited data list into cells that show a label, a thumbnail loaded
 * asynchronously, and a check mark in edit mode. Each cell first shows a loading picture, and the
 * loader's callback replaces it only if the cell still holds the same image id, so recycled cells
 * never get a stale thumbnail.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.Image;
import com.nd.quick.utils.AsyncImageLoader;

/**
 * 相片列表的适配器
 */
public class PhotoAdapter extends BaseFileAdapter<Image> {

    /**
     * Labels are shown by default; only the three-argument constructor can hide them.
     */
    private boolean mShowLabel = true;

    public PhotoAdapter(Context context) {
        super(context);
    }

    public PhotoAdapter(Context context, boolean isEditMode, boolean showLable) {
        super(context, isEditMode);
        mShowLabel = showLable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = View.inflate(mContext, R.layout.anyshare_adapter_photo_item, null);
            hodler.imageView = (ImageView) convertView.findViewById(R.id.myfile_photo_image);
            hodler.checkView = (ImageView) convertView.findViewById(R.id.myfile_check_icon);
            hodler.textView = (TextView) convertView.findViewById(R.id.myfile_photo_text);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        Image image = mDataList.get(position);
        hodler.model = image;
        hodler.textView.setText(image.name);

        // 先显示加载中图片，缩略图异步加载
        hodler.imageView.setImageResource(R.drawable.wallpaper_loading);

        // A final copy so the load callback can check the holder's current model after the view
        // may have been recycled.
        final ViewHodler hodl = hodler;

        getAsyncLoader().loadThumbnail(mContext, image.id, position, new AsyncImageLoader.OnImageLoadListener() {

            @Override
            public void onImageLoad(Bitmap image, String imageUrl) {
                // The image id is the key passed to loadThumbnail and returned as imageUrl; a
                // mismatch means the cell now shows another image, so the bitmap is dropped.
                if (image != null && imageUrl.equals(hodl.model.id)) {
                    hodl.imageView.setImageBitmap(image);
                }
            }
        });

        if (mShowLabel) {
            hodler.textView.setText(image.name);
            hodler.textView.setVisibility(View.VISIBLE);
        } else {
            hodler.textView.setVisibility(View.GONE);
        }

        // In edit mode, selected images get the checked drawable and unselected ones an empty
        // check view; outside edit mode the check view is hidden.
        if (mIsEditMode) {
            if (mSelectedList.contains(image)) {
                hodler.checkView.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                hodler.checkView.setImageDrawable(null);
            }
        } else {
            hodler.checkView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Parses the image id as a number; an id that is not numeric prints the exception and gives 0.
     */
    @Override
    public long getItemId(int pos) {
        long itemId = 0l;
        try {
            itemId = Long.valueOf(mDataList.get(pos).id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return itemId;
    }

    public static class ViewHodler {
        public ImageView imageView;

        public LinearLayout back;

        public TextView textView;

        public ImageView checkView;

        public Image model;

    }
}
