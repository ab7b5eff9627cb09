/*
 * A process-wide single instance that requests storage stats for each App and writes them into the
 * bean. A two-slot counter shared by all callbacks tracks how many requests have answered. loadSuc
 * is called once the count reaches the list size.
 */
package com.nd.quick.utils;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.nd.quick.model.App;

import java.util.List;

/**
 * 加载应用安装包的大小
 */
public class AppSizeAsyncLoader {
	private PackageManager pm;
	private static AppSizeAsyncLoader loader;
	
	private AppSizeAsyncLoader(Context ctx) {
		pm = ctx.getPackageManager();
	}
	
	/**
	 * Only the first context's PackageManager is kept. Contexts passed on later calls are ignored.
	 */
	public static AppSizeAsyncLoader getInstance(Context context) {
		if (loader == null) {
			loader = new AppSizeAsyncLoader(context);
		}
		return loader;
	}

	/**
	 * 异步加载应用的大小
	 * @param data 应用列表
	 * @param loadCallback 回调接口
	 */
	public void loadAllAppSize(List<App> data, final LoadCallback loadCallback) {
		// With a null or empty list the callback is never invoked.
		if (data == null || data.size() == 0) return;
		// Slot 1 counts answered requests. The array is a final reference the anonymous observer
		// can capture, and it also serves as the lock.
		final int[] counter = new int[2]; // 计数器	间接的记录循环数
		counter[0] = data.size(); // 设置最大计数数
		for (final App bean : data) {
			try {
				pm.getPackageSizeInfo(bean.id,
						new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(
									PackageStats pStats, boolean succeeded) {
								// 多个 binder 线程同时回调: 加锁计数, 只有最后一个回调 loadSuc
								synchronized (counter) {
									counter[1] = counter[1] + 1;
									// size is cache plus code plus data, so 10 + 20 + 5 gives 35,
									// while originalSize keeps only the code part.
									long totalSize = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
									bean.size = totalSize;
									bean.originalSize = pStats.codeSize;
									if (counter[1] >= counter[0]) {
										loadCallback.loadSuc();
									}
								}
							}
						});
			}catch (Exception e) {
				// A request that throws still counts as answered, so the total can reach
				// counter[0] and loadSuc still fires.
				synchronized (counter) {
					counter[1] = counter[1] + 1;
					if (counter[1] >= counter[0]) {
						loadCallback.loadSuc();
						break;
					}
				}
			}
		}
	}
	

	
	/**
	 * loadSuc signals that every App in the list has been processed.
	 */
	public static interface LoadCallback {
		void loadSuc();
		void forceStop();
	}
	
}
