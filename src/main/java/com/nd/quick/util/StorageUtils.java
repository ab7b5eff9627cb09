/*
 * Treats external storage as available only when its state is mounted and the directory in
 * sdcardPath exists.
 */
package com.nd.quick.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {
	public static String sdcardPath = "/mnt/sdcard/";

	public static boolean isSdcardAvailable() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File sd = new File(sdcardPath);
			return sd.exists();
		} else {
			return false;
		}
	}
}
