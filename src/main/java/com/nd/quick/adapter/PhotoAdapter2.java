/*
 * Binds a list of Image models to cells that show a thumbnail, an optional name label and, in edit
 * mode, a check mark for images in the selected list. getView reuses cells through a holder stored
 * in the view tag. When the image's soft reference still holds a bitmap, getView shows it
 * directly. Otherwise it shows a loading picture and schedules a thumbnail decode, whose result is
 * stored back on the image. The data list, selected list, context and edit-mode flag are inherited
 * from BaseFileAdapter.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.model.Image;
import com.nd.quick.utils.ThumbnailUtils;

import java.lang.ref.SoftReference;

public class PhotoAdapter2 extends BaseFileAdapter<Image> {

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the adapter; thumbnail results are decoded and applied through it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * When false, getView sets the name label to GONE so the cell shows only the picture.
	 */
	private boolean mShowLabel = true;

	public PhotoAdapter2(Context context) {
		super(context);
	}

	public PhotoAdapter2(Context context, boolean isEditMode, boolean showLable) {
		super(context, isEditMode);
		mShowLabel = showLable;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(mContext,
					R.layout.anyshare_adapter_photo_item, null);
			hodler.imageView = (ImageView) convertView.findViewById(R.id.myfile_photo_image);
			hodler.checkView = (ImageView) convertView.findViewById(R.id.myfile_check_icon);
			hodler.textView = (TextView) convertView.findViewById(R.id.myfile_photo_text);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		final Image image = mDataList.get(pos);
		// The holder remembers its current image, so a thumbnail that arrives after the cell was
		// reused for another image is not set into it.
		hodler.model = image;

		if (mShowLabel) {
			hodler.textView.setText(image.name);
			hodler.textView.setVisibility(View.VISIBLE);
		} else {
			hodler.textView.setVisibility(View.GONE);
		}

		// Detaching the old drawable's callback stops it from invalidating this reused view once a
		// different picture is set.
		Drawable drawable = hodler.imageView.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
		}
		final ViewHodler fHodler = hodler;
		// A null reference means the image has no thumbnail slot, so only the placeholder is shown
		// and no load starts; a cleared reference triggers a reload.
		if (image.image != null) {
			if (image.image.get() != null) {
				hodler.imageView.setImageBitmap(image.image.get());
			} else {
				hodler.imageView
						.setImageResource(R.drawable.wallpaper_loading);
				ThreadUtil.executeMore(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The decoded bitmap replaces the image's reference, so later
								// bindings of the same image reuse it until memory pressure clears
								// it.
								image.image = new SoftReference<Bitmap>(ThumbnailUtils.getBitmapThumbnail(
										mContext, image.path,0));
								if (fHodler.model == image) {
									fHodler.imageView.setImageBitmap(image.image
											.get());
								}
							}
						});
					}
				});
			}
		} else {
			hodler.imageView
					.setImageResource(R.drawable.wallpaper_loading);
		}

		// Outside edit mode the check view is hidden; in edit mode the mark depends on membership
		// in the selected list, tested with contains.
		if (mIsEditMode) {
			if (mSelectedList.contains(image)) {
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

	@Override
	public long getItemId(int pos) {
		try {
			// Model ids are strings; an id that is not numeric is logged and maps to 0, e.g. "abc"
			// gives 0L, so several items can share that id.
			return Long.valueOf(mDataList.get(pos).id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0L;
		}
	}

	/**
	 * Holds the views found once per inflated cell, plus the model last bound to it; back is not
	 * assigned in this class.
	 */
	public static class ViewHodler {
		public LinearLayout back;
		public ImageView checkView;
		public ImageView imageView;
		public TextView textView;
		public Image model;
	}

}
