/*
 * Hands a bitmap taken from the loader's cache to the callback, in the same way as a fresh decode:
 * it is posted to the loader's Handler and dropped if the loader was paused before it runs.
 */
package com.nd.quick.util;

import android.graphics.Bitmap;

final class CachedThumbnailDelivery implements Runnable {
	final ThumbnailLoader loader;
	private final ThumbnailCallback callback;
	private final Bitmap bitmap;
	private final String path;

	 CachedThumbnailDelivery(ThumbnailLoader loader,
			ThumbnailCallback callback, Bitmap thumbnail, String path) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.bitmap = thumbnail;
		this.path = path;
	}

	@Override
	public final void run() {
		if (loader.enabled) {
			this.callback.onThumbnailLoaded(this.bitmap, this.path);
		}
	}
}
