/*
 * One queued thumbnail job for a ThumbnailLoader. It blocks while the loader is paused and drops
 * positions outside the loader's range when the loader is not active. It reuses a cached bitmap
 * through its SoftReference; otherwise it decodes a new one, caches it and posts it to the
 * loader's Handler for the callback.
 */
package com.nd.quick.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;

final class ThumbnailTask implements Runnable {
	final ThumbnailLoader loader;
	private final int position;
	private final Context context;
	private final String path;
	private final int kind;
	private final ThumbnailCallback callback;

	ThumbnailTask(ThumbnailLoader loader, int position, Context ctx,
			String path, ThumbnailCallback callback) {
		super();
		this.loader = loader;
		this.position = position;
		this.context = ctx;
		this.path = path;
		// kind is fixed to MINI_KIND here, so run always takes the image thumbnail branch and path
		// must be a numeric media id. A non-numeric path is caught and ends the job without a
		// callback.
		this.kind = MediaStore.Images.Thumbnails.MINI_KIND;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Bitmap thumbnail;
		if (!loader.enabled) {
			synchronized (loader.lock) {
				try {
					// Tested again under the lock, so a resume() before the wait is not missed.
					while (!loader.enabled) {
						loader.lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// pause clears active and resume does not restore it, so after any pause only positions
		// from rangeStart to rangeEnd go on. For example, a range of 10 to 20 drops position 25.
		if (!loader.enabled || !loader.active) {
			if (!loader.enabled || position > loader.rangeEnd
					|| position < loader.rangeStart) {
				return;
			}
		}

		if (loader.cache.containsKey(path + kind)) {
			SoftReference reference = (SoftReference) loader.cache.get(path
					+ kind);
			// If the garbage collector has reclaimed the bitmap, the reference yields null and the
			// job decodes again.
			thumbnail = reference == null ? null : (Bitmap) reference.get();

			if (thumbnail != null) {
				loader.handler.post(new CachedThumbnailDelivery(loader,
						callback, thumbnail, path));
				return;
			}
		}

		switch (this.kind) {
		case MediaStore.Images.Thumbnails.MICRO_KIND:
		case MediaStore.Images.Thumbnails.MINI_KIND:
		case MediaStore.Images.Thumbnails.FULL_SCREEN_KIND:
			try {
				thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(), Integer.parseInt(path),
						this.kind, null);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			break;

		case 4:
			try {
				thumbnail = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			break;

		case 5:
			try {
				thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
						context.getContentResolver(), Integer.parseInt(path),
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			break;

		default:
			thumbnail = null;
		}

		// A media id with no thumbnail ends the job here without calling the callback.
		if (thumbnail == null) {
			return;
		}

		try {
			loader.cache.put(path + kind, new SoftReference(thumbnail));
			loader.handler.post(new ThumbnailDelivery(loader, callback,
					thumbnail, path));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
