/*
 * Posted to the loader's Handler with a newly decoded bitmap. It calls the callback on that
 * Handler's thread, but only if the loader is still enabled when it runs.
 */
package com.nd.quick.util;

import android.graphics.Bitmap;

final class ThumbnailDelivery implements Runnable {
	final ThumbnailLoader loader;
	private final ThumbnailCallback callback;
	private final Bitmap bitmap;
	private final String path;

	ThumbnailDelivery(ThumbnailLoader loader, ThumbnailCallback callback,
			Bitmap bitmap, String path) {
		this.loader = loader;
		this.callback = callback;
		this.bitmap = bitmap;
		this.path = path;
	}

	@Override
	public final void run() {
		if (loader.enabled) {
			this.callback.onThumbnailLoaded(this.bitmap, this.path);
		}
	}
}
