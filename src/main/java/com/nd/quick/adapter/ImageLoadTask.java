/*
 * Runnable that builds one thumbnail bitmap for an entry according to its content type, stores it
 * in the owning adapter's cache under a key, and puts it on the row's image view. The image is set
 * only when the view's tag still equals that key. Music uses a fixed icon, video a MediaStore
 * micro thumbnail, photos a thumbnail read from the path, apps their installed icon and files an
 * icon for their type; contacts produce nothing.
 */
package com.nd.quick.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nd.android.anyshare.R;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.util.AppIcons;
import com.nd.quick.util.FileTypes;
import com.nd.quick.util.ThumbnailLoader2;

import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {

	final ChildIconTask parentTask;

	private final String itemId;

	private final String path;

	private final TypedEntry mediaItem;

	private final String name;

	private final ViewHolder holder;

	ImageLoadTask(ChildIconTask parentTask, String itemId, String path,
			TypedEntry mediaItem, String name, ViewHolder holder) {
		super();
		this.parentTask = parentTask;
		this.itemId = itemId;
		this.path = path;
		this.mediaItem = mediaItem;
		this.name = name;
		this.holder = holder;
	}

	/**
	 * 根据数据加载缩略图
	 */
	@Override
	public final void run() {
		// Default cache key for media; the APP and FILE branches replace it with their own keys.
		String cacheKey = itemId + "_" + path;
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		Resources res = parentTask.adapter.context.getResources();
		switch (mediaItem.contentType) {
		// Music file
		case MUSIC:
			bitmap = BitmapFactory.decodeResource(res,
					R.drawable.anyshare_ic_comm_music);
			break;
		// Video file
		case VIDEO:
			options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The item id is passed as a MediaStore video id, so it has to parse as a number here.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(
					parentTask.adapter.context.getContentResolver(),
					Long.valueOf(itemId),
					MediaStore.Video.Thumbnails.MICRO_KIND, options);
			// Scales and center-crops the micro thumbnail to 100 by 100 pixels.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
			break;
		// Photo file
		case PHOTO:
			bitmap = ThumbnailLoader2.loadThumbnail(
					parentTask.adapter.context,
					path, R.drawable.wallpaper_loading);
			break;
		case CONTACT:
			// No bitmap is made, so nothing is cached and the view is left as it is.
			break;
		case APP:
			// App icons are keyed by the id alone, without the path.
			cacheKey = itemId;
			Drawable icon = AppIcons.getInstalledIcon(parentTask.adapter.context,
					itemId);
			if (icon != null) {
				bitmap = FileTypes.drawableToBitmap(icon);
			}
			break;
		case FILE:
			cacheKey = name + "_" + path;
			Drawable drawable = FileTypes.getFileIcon(path,
					parentTask.adapter.context);
			bitmap = FileTypes.drawableToBitmap(drawable);
			break;
		default:
			break;
		}
		if (bitmap != null) {
			// Held through a soft reference, so the garbage collector may reclaim the bitmap when
			// memory runs short.
			parentTask.adapter.thumbnailCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
		}
		// The tag check means the image is set only if the view still belongs to the same entry,
		// so a recycled row does not show a bitmap meant for another item.
		if (cacheKey.equals(holder.thumbnail.getTag())
				&& parentTask.adapter.thumbnailCache.get(cacheKey) != null) {
			holder.thumbnail.setImageDrawable(null);
			holder.thumbnail.setImageBitmap((Bitmap) ((SoftReference) parentTask.adapter.thumbnailCache.get(cacheKey))
					.get());
		}
	}
}
