package com.nd.quick.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs thumbnail jobs through ThreadUtil.executeMore and posts results through a Handler bound to the
 * thread that created this loader, so that thread needs a Looper.
 */
public final class ThumbnailLoader {
	Object lock = new Object();

	boolean enabled = true;
	boolean active = true;
	int rangeStart = 0;
	int rangeEnd = 0;

	Handler handler = new Handler();
	// Read and written by several worker threads at once.
	ConcurrentHashMap cache = new ConcurrentHashMap();

	/**
	 * Clears both flags; resume sets only enabled, so active stays false and later tasks load only
	 * positions inside rangeStart..rangeEnd.
	 */
	public final void pause() {
		this.enabled = false;
		this.active = false;
	}

	public final void resume() {
		enabled = true;

		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * A reversed range is ignored and the previous range is kept.
	 */
	public final void setRange(int start, int end) {
		if (start <= end) {
			rangeStart = start;
			rangeEnd = end;
		}
	}

	/**
	 * 获取缩略图.
	 * 
	 * @param ctx
	 *            上下文
	 * @param path
	 *            文件路径
	 * @param position
	 *            列表中的位置
	 * @param callback
	 *            回调方法
	 */
	public final void loadThumbnail(Context ctx, String path, int position,
			ThumbnailCallback callback) {
		// Null or empty paths start no task and never reach the callback.
		if (TextUtils.isEmpty(path)) {
			return;
		}

		ThreadUtil.executeMore(new ThumbnailTask(this, position, ctx, path,
				callback));
	}
}
