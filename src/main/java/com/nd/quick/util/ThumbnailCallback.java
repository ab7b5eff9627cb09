/*
 * Receives each delivered thumbnail together with the path it was requested for.
 */
package com.nd.quick.util;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
	void onThumbnailLoaded(Bitmap bitmap, String path);
}
