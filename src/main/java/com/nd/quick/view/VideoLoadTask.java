/*
 * Wraps VideoBrowserView.loadVideos for one owner as a Runnable, ready for a background thread.
 */
package com.nd.quick.view;

/**
 * 视频加载任务
 * 
 * 
 */
final class VideoLoadTask implements Runnable {

	final VideoBrowserView owner;

	VideoLoadTask(VideoBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		VideoBrowserView.loadVideos(owner);
	}
}
