package com.nd.quick.view;

/**
 * 视频加载任务
 * 
 * 
 */
final class AppLoadTask implements Runnable {

	final VideoBrowserView owner;

	AppLoadTask(VideoBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		VideoBrowserView.loadVideos(owner);
	}
}
