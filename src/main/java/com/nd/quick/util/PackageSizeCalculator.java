/*
 * Sizes a batch of AppItem2 entries with one asynchronous getPackageSizeInfo request per item,
 * using item.id as the package name. A StatsObserver stores each item's size, and whichever
 * request finishes last calls SizeCallback.onCompleted. A null or empty list returns without
 * calling back.
 */
package com.nd.quick.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.quick.item.AppItem2;

import java.util.List;

public final class PackageSizeCalculator {
	private static PackageSizeCalculator instance;
	private PackageManager packageManager;

	private PackageSizeCalculator(Context context) {
		packageManager = context.getPackageManager();
	}

	public static PackageSizeCalculator getInstance(Context context) {
		if (instance == null) {
			instance = new PackageSizeCalculator(context);
		}
		return instance;
	}

	public final void computeSizes(List list, SizeCallback callback) {
		if (list == null || list.size() == 0) {
			return;
		}

		// counts[0] is the total and counts[1] the number finished. With 3 items and one throwing,
		// the catch makes the finished count 1 and the two observers raise it to 3.
		int[] counts = new int[2];
		counts[0] = list.size();

		for (Object obj : list) {
			AppItem2 item = (AppItem2) obj;
			try {
				packageManager.getPackageSizeInfo(item.id, new StatsObserver(this, counts, item,
						callback));
			} catch (Exception e) {
				// A request that throws still counts as finished, so the completion check runs
				// here too, under the observers' lock.
				synchronized (counts) {
					counts[1]++;
					if (counts[1] >= counts[0]) {
						callback.onCompleted();
						break;
					}
				}
			}
		}
	}
}
