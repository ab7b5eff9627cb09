/*
 * Produces bitmaps and icons for files. loadThumbnail reads the box size from dimension resources,
 * and decodeThumbnail sample-decodes the image and centre-crops it, falling back to a drawable
 * resource. loadScaledBitmap decodes at full size and crops only when the image is larger than the
 * box. getFileIcon picks an icon for a ContentItem: for files, the icon of the first app that can
 * view the file's MIME type, cached in iconCache; for other items, a scaled thumbnail. Errors are
 * printed and yield null or a default image.
 */
package com.nd.quick.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 说明: 加载文件的缩略图.
 * 
 */
public final class ThumbnailLoader2 {
	/**
	 * Maps MIME type strings to Drawables. It is created on first use in getFileIcon, shared by
	 * all callers and never cleared, so each type is resolved against the package manager at most
	 * once while the class stays loaded.
	 */
	static HashMap iconCache = null;

	/**
	 * Exceptions that escape decodeThumbnail, such as a missing dimension resource, are printed
	 * and make the result null.
	 */
	public static Bitmap loadThumbnail(Context context, String filePath, int defaultId) {

		Bitmap bitmap = null;

		int width = context.getResources().getDimensionPixelSize(R.dimen.myfile_photo_width);
		int height = context.getResources().getDimensionPixelSize(R.dimen.myfile_photo_height);

		try {           
			bitmap = decodeThumbnail(context, filePath, width, height, defaultId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private static Bitmap decodeThumbnail(Context context, String filePath, int width, int height, int defaultId) {

		Bitmap bitmap = null;
		InputStream is = null;
		Bitmap bitmapSrc = null;

		// The stream is never read, because decodeFile works from the path. Opening it first makes
		// a missing or unreadable file throw, skipping both decodes and reaching the default
		// image.
		try {
			is = new FileInputStream(filePath);

			try {
				// 获取位图的宽与高不申请内存空间
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass only fills outWidth and outHeight; no pixels are allocated.
				options.inJustDecodeBounds = true;

				bitmapSrc = BitmapFactory.decodeFile(filePath, options);

				options.inJustDecodeBounds = false;

				int imageH = options.outHeight;
				int imageW = options.outWidth;

				// The smaller ratio is used so the decoded image stays at least box size on both
				// sides: a 1000x800 image in a 100x100 box gives ratios 10 and 8, so 8. A ratio of
				// 0 or less, from an image smaller than the box or unreadable bounds, becomes 1.
				int sizeH = imageH / height;
				int sizeW = imageW / width;
				options.inSampleSize = (sizeW < sizeH ? sizeW : sizeH) > 0 ? sizeW < sizeH ? sizeW : sizeH : 1;

				bitmapSrc = BitmapFactory.decodeFile(filePath, options);
				// Centre-crops to exactly width x height. OPTIONS_RECYCLE_INPUT may recycle the
				// source, so the finally block recycles it only if it is not already recycled and
				// is not the result itself (a source already the target size).
				bitmap = ThumbnailUtils.extractThumbnail(bitmapSrc, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			} finally {

				try {
					is.close();
					if (null != bitmapSrc && bitmapSrc != bitmap && !bitmapSrc.isRecycled()) {
						bitmapSrc.recycle();
						bitmapSrc = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Out of memory returns at once with whatever bitmap holds, skipping the default-image
			// fallback, so the caller may get null.
			return bitmap;
		}

		// 转存缩略图过程中的错误.
		// 返回缺省的资源文件.
		if (null == bitmap || bitmap.isRecycled()) {
			// A defaultId of 0 means no fallback was given, so the launcher application icon is used.
			if (defaultId == 0) {
				defaultId = R.drawable.ic_launcher_application;
			}
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultId);
		}

		return bitmap;

	}

	/**
	 * Decodes at full size without sampling, then crops to exactly width x height only if either
	 * side is larger. A 300x50 image in a 100x100 box comes back 100x100, while an 80x80 one is
	 * unchanged. Returns null if the file cannot be decoded.
	 */
	public static Bitmap loadScaledBitmap(String filepath, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		return bitmap;
	}

	public static Drawable getFileIcon(Context context, ContentItem item) {
		Drawable icon = null;
		try {
			if (item.getContentType() == ContentType.FILE) {
				File file = new File(item.getFilePath());
				String ext = "";
				String name = file.getName();
				if (name == null) {
					ext = "";
				} else {
					int dot = name.lastIndexOf(".");
					if (dot == -1) {
						ext = "";
					} else {
						// The extension is everything after the last dot, with case kept:
						// archive.tar.gz gives gz, and README gives an empty string.
						ext = name.substring(dot + 1);
					}
				}

				MimeTypeMap mtm = MimeTypeMap.getSingleton();

				String mimeType = mtm.getMimeTypeFromExtension(ext);
				if (mimeType == null) {
					Resources resource = context.getResources();
					// An unknown extension gets the default icon, which is not cached.
					icon = resource.getDrawable(R.drawable.anyshare_ic_comm_photo);
				} else {
					if (iconCache == null) {
						iconCache = new HashMap();
					}

					icon = (Drawable) iconCache.get(mimeType);
					if (icon == null) {

						PackageManager packageManager = context.getPackageManager();
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						// A file URI with an empty path, so only the MIME type decides which apps
						// match.
						Uri uri = Uri.fromParts("file", "", null);
						intent.setDataAndType(uri, mimeType);

						List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
						List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
						// Activities win over receivers, and the first match's icon is used; both
						// lists are queried either way.
						if (activities != null && activities.size() > 0) {
							icon = activities.get(0).loadIcon(packageManager);
						} else if (receivers != null && receivers.size() > 0) {
							icon = receivers.get(0).loadIcon(packageManager);
						}

						if (icon != null) {
							iconCache.put(mimeType, icon);

						} else {
							Resources resource = context.getResources();
							icon = resource.getDrawable(R.drawable.anyshare_ic_comm_photo);
							// The default icon is cached too, so a type with no handler is not
							// queried again.
							iconCache.put(mimeType, icon);
						}
					}
					return icon;
				}

			} else {
				// Non-file items use their thumbnail path, cropped to a fixed 100x100 box.
				final Bitmap bm = ThumbnailLoader2.loadScaledBitmap(item.getThumbnailPath(), 100, 100);
				icon = new BitmapDrawable(bm);
			}
		} catch (Exception e) {
			// Any failure, including a null file path, yields null rather than a default icon.
			e.printStackTrace();
			icon = null;
		}

		return icon;
	}
}
