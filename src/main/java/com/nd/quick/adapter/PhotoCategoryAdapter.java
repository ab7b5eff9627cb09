/*
 * Binds a list of ImageAblum models to cells showing a cover thumbnail and the album name with its
 * image count, e.g. "Camera(12)". Cover bitmaps are requested from the loader returned by
 * getAsyncLoader. The callback applies a bitmap only when the cell still holds an album with the
 * same cover id, because cells are reused while loads are pending. In edit mode a check mark flags
 * albums in the selected list.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.ImageAblum;
import com.nd.quick.utils.AsyncImageLoader;

public class PhotoCategoryAdapter extends BaseFileAdapter<ImageAblum> {

	public Handler handler = new Handler();

	public PhotoCategoryAdapter(Context context) {
		super(context);
	}

	public PhotoCategoryAdapter(Context context, boolean isEditMode) {
		super(context, isEditMode);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(mContext,
					R.layout.anyshare_adapter_photo_catgory_item, null);
			hodler.imageView = (ImageView) convertView.findViewById(R.id.myfile_photo_category_image);
			hodler.textView = (TextView) convertView.findViewById(R.id.myfile_photo_category_text);
			hodler.checkView = (ImageView) convertView.findViewById(R.id.myfile_check_icon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final ViewHodler hodler1 = hodler;
		ImageAblum imageAblum = mDataList.get(pos);
		// Stored so the load callback can compare the loaded cover id with whichever album the
		// reused cell holds by then.
		hodler.model = imageAblum;
		hodler.textView.setText(imageAblum.name + "(" + imageAblum.imageList.size() + ")");
		// Setting the placeholder before each load keeps a reused cell from showing the previous
		// album's cover while it waits.
		hodler.imageView.setImageResource(R.drawable.wallpaper_loading);
		// 异步加载封面图
		getAsyncLoader().loadThumbnail(mContext, imageAblum.coverId, pos,
				new AsyncImageLoader.OnImageLoadListener() {
					@Override
					public void onImageLoad(Bitmap image, String imageUrl) {
						// A null bitmap leaves the placeholder in place; the id the loader passes
						// back is compared with the current model's coverId, not with the album
						// captured at request time.
						if (image != null
								&& imageUrl.equals(hodler1.model.coverId)) {
							hodler1.imageView.setImageBitmap(image);
						}
					}
				});

		// Outside edit mode the check view is hidden; in edit mode the mark reflects whether the
		// album is in the selected list.
		if (mIsEditMode) {
			if (mSelectedList.contains(imageAblum)) {
				hodler.checkView
						.setImageResource(R.drawable.common_checkbox_checked);
			} else {
				hodler.checkView.setImageDrawable(null);
			}
		} else {
			hodler.checkView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public static class ViewHodler {
		public ImageView checkView;
		public ImageView imageView;
		public TextView textView;
		public ImageAblum model;
	}

}
