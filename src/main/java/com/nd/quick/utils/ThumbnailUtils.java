/*
 * Produces preview images for files and media: subsampled, cropped bitmaps of images on disk, the
 * media store's mini thumbnail for an image id, and an icon for a mime type taken from an app that
 * can open it. Image paths go through getBitmapFromCache, which reads the size first, decodes at a
 * reduced size, crops to the target and falls back to a bundled drawable. Mime-type icons are held
 * in a static map shared by every caller.
 */
package com.nd.quick.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.common.LauncherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ThumbnailUtils {
	private static final String TAG = "ThumbnailUtils";
	/**
	 * Static cache from mime type to icon, created on first use and never cleared; it also holds
	 * the fallback photo icon for types that no app handles.
	 */
	static HashMap<String, Drawable> mMimeIconMap;

	/**
	 * Parses id as a media store image id, finds its mini thumbnail file and decodes it; a
	 * non-numeric id, a missing thumbnail or any decode error gives null.
	 */
	public static Bitmap getPhotoThumbnail(Context ctx, String id) {
		int mediaId;
		Bitmap bitmap = null;
		try {
			mediaId = Integer.parseInt(id);
			String thumbnailPath = getMiniThumbnailPath(ctx.getContentResolver(), mediaId);
			bitmap = BitmapFactory.decodeFile(thumbnailPath);
		} catch (Throwable e) {
		}
		return bitmap;
	}

	// 取得对应mimetype的图标
	public static Drawable getDrawableForMimetype(Context context, String mimetype) {
		Drawable icon;
		// A null type bypasses the cache and returns the generic photo icon.
		if (mimetype == null) {
			icon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
			return icon;
		}
		if (mMimeIconMap == null) {
			mMimeIconMap = new HashMap<String, Drawable>();
		}
		icon = mMimeIconMap.get(mimetype);
		if (icon == null) {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Pairs a file URI with an empty path with the mime type, so resolution matches on the
			// type alone.
			intent.setDataAndType(Uri.fromParts("file", "", null), mimetype);
			List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			List<ResolveInfo> lriRe = pm.queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Activities win over broadcast receivers, and only the first match in each list is
			// used.
			if (lri != null && lri.size() > 0) {
				icon = lri.get(0).loadIcon(pm);
			} else if (lriRe != null && lriRe.size() > 0) {
				icon = lriRe.get(0).loadIcon(pm);
			}
			if (icon != null) {
				mMimeIconMap.put(mimetype, icon);
			} else {
				// Caching the fallback spares later lookups the package query, but a handler
				// installed afterwards is not picked up for that type.
				icon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
				mMimeIconMap.put(mimetype, icon);
			}
		}
		return icon;
	}

	/**
	 * Returns the data column of the first row of the image's mini-kind thumbnail query, or null
	 * when there is no row; the cursor is closed in every case, and a failing close is only
	 * logged.
	 */
	public static String getMiniThumbnailPath(ContentResolver cr, int imageid) {
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };
		String thumbnailPath = null;
		Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, imageid,
				MediaStore.Images.Thumbnails.MINI_KIND, projection);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				thumbnailPath = cursor.getString(dataIndex);
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				Log.w(TAG, "close cursor failed, " + e.getMessage());
			}
		}
		return thumbnailPath;
	}

	/**
	 * Uses the application context and the photo dimension resources for size, with the generic
	 * photo drawable as the fallback.
	 */
	public static Bitmap getThumbnail(String imagepath) {
		return ThumbnailUtils.getBitmapThumbnail(LauncherApplication.getInstance().getContext(), imagepath,
				R.drawable.anyshare_ic_comm_photo);
	}

	/**
	 * Decodes the full image, then scales and center-crops it to width by height only when either
	 * side is larger; a smaller image is returned as decoded, and an unreadable file gives null.
	 */
	public static Bitmap getThumbnail(String imagepath, int width, int height) {
		Bitmap source = BitmapFactory.decodeFile(imagepath);
		if (source != null && (source.getWidth() > width || source.getHeight() > height)) {
			source = android.media.ThumbnailUtils.extractThumbnail(source, width, height,
					android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return source;
	}

	/**
	 * File items get the icon of a handler app for their mime type, and other items get a bitmap
	 * from their thumbnail path; any exception is printed and yields null.
	 */
	public static Drawable getReceiveThumbnail(Context context, ContentItem contentItem, int width,
			int height) {
		Drawable thumbnail = null;
		String mimeType;
		try {
			if (contentItem.getContentType() == ContentType.FILE) {
				mimeType = FileUtils.getMimeType(new File(contentItem.getFilePath()));
				thumbnail = getDrawableForMimetype(context, mimeType);
			} else {
				// If decoding fails, this wraps a null bitmap instead of leaving thumbnail null.
				thumbnail = new BitmapDrawable(getThumbnail(contentItem.getThumbnailPath(), width, height));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbnail;
	}

	/**
	 * Sizes the thumbnail from the myfile photo dimension resources and passes defaultId through
	 * as the fallback; exceptions give null.
	 */
	public static Bitmap getBitmapThumbnail(Context cxt, String path, int defaultId) {
		int photoWidth = cxt.getResources().getDimensionPixelSize(R.dimen.myfile_photo_width);
		int photoHeight = cxt.getResources().getDimensionPixelSize(R.dimen.myfile_photo_height);

		Bitmap bitmap = null;
		try {
			bitmap = getBitmapFromCache(cxt, path, photoWidth, photoHeight, defaultId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes path at roughly the target size, crops it to exactly width by height and returns it.
	 * A caught exception or a null or recycled result falls back to decoding resource defaultId,
	 * or the launcher icon when defaultId is 0. Running out of memory returns null with no
	 * fallback.
	 */
	public static Bitmap getBitmapFromCache(Context context, String path, int width, int height, int defaultId) {
		Bitmap bitmap = null;
		InputStream is;
		try {
			Bitmap bp = null;
			is = new FileInputStream(path);
			try {
				// 只解码图片边沿，获取宽高
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this fills outWidth and outHeight and returns null
				// without allocating pixels.
				bp = BitmapFactory.decodeFile(path, options);
				options.inJustDecodeBounds = false;
				int h = options.outHeight;
				int w = options.outWidth;
				// The smaller of the two ratios is used so neither side drops below the target.
				// For example, a 4000x3000 image with a 200x150 target gives sampleSize = 20. The decoder
				// rounds this down to 16, giving 250x187, which is then cropped to 200x150. A
				// source smaller than the target gives 0, which is clamped to 1.
				int widthRatio = w / width;
				int heightRatio = h / height;
				int sampleSize = 0;
				if (widthRatio < heightRatio) {
					sampleSize = widthRatio;
				} else {
					sampleSize = heightRatio;
				}
				if (sampleSize <= 0) {
					sampleSize = 1;
				}
				options.inSampleSize = sampleSize;
				bp = BitmapFactory.decodeFile(path, options);
				bitmap = android.media.ThumbnailUtils.extractThumbnail(bp, width, height,
						android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} finally {
				try {
					is.close();
					// This recycles bp only if it is still live, which happens when extraction did
					// not consume it, and not when extraction returned bp itself (already the
					// target size).
					if (null != bp && bp != bitmap && !bp.isRecycled()) {
						bp.recycle();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			return null;
		}

		// Reached after any caught exception as well as after a null or recycled result.
		if (bitmap == null || bitmap.isRecycled()) {
			int setId ;
			if (defaultId == 0) {
				setId = R.drawable.ic_launcher_application;
			} else{
				setId= defaultId;
			}
			bitmap = BitmapFactory.decodeResource(context.getResources(), setId);
		}

		return bitmap;
	}
}
