package com.nd.quick.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.nd.quick.item.AppItem2;

/**
 * Receives the size result for one package and bumps the finished count shared with the other
 * observers.
 */
final class StatsObserver extends IPackageStatsObserver.Stub {
	final PackageSizeCalculator   owner;
	private final int[]           counts;
	private final AppItem2        item;
	private final SizeCallback    callback;

	StatsObserver (PackageSizeCalculator calculator, int[] counts, AppItem2 item, SizeCallback callback) {
		super();
		this.owner = calculator;
		this.counts = counts;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats ps, boolean success) {
		// Results arrive on several binder threads at once: the lock keeps every count and lets
		// exactly one observer see the last one.
		synchronized (counts) {
			counts[1]++;
			// Total of cache, code and data sizes in bytes, e.g. 1024 + 4096 + 2048 = 7168.
			long size = ps.cacheSize + ps.codeSize + ps.dataSize;
			this.item.size = size;
			this.item.sequence = ps.codeSize;
			// The observer whose result brings counts[1] up to counts[0] calls onCompleted.
			if (counts[1] >= counts[0]) {
				this.callback.onCompleted();
			}
		}
	}
}
