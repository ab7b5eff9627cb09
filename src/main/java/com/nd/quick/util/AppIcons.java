/*
 * Looks up app icons and install locations through the Context's PackageManager: by package name
 * for installed apps, and by file path for an APK that is not installed. The source directory is
 * found by scanning every installed package. Failures return null or an empty string instead of
 * throwing.
 */
package com.nd.quick.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 应用信息工具<br>
 * 1、获取安装应用图标<br>
 * 2、获取安装包图标<br>
 * 3、获取应用安装目录
 */
public final class AppIcons {
	/**
	 * 获取安装应用图标
	 * 
	 * @param context
	 * @param packageName
	 *            包名
	 * @return 应用图标
	 */
	public static Drawable getInstalledIcon(Context context, String packageName) {
		Drawable icon = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				icon = packageInfo.applicationInfo.loadIcon(pm);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name lands here, so the method returns null.
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * 获取安装包图标
	 * 
	 * @param context
	 * @param apkPath
	 *            安装包路径
	 * @return 安装包图标
	 */
	public static Drawable getArchiveIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Archive info carries no file location, so both source paths are pointed at the APK
			// itself and loadIcon can read the icon resource from the archive.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				// An OutOfMemoryError while decoding the icon is swallowed, and the method falls
				// through to null.
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
			}
		}
		return null;
	}

	/**
	 * 获取应用安装目录
	 * 
	 * @param context
	 * @param packageNameToFind
	 *            包名
	 * @return 应用安装目录
	 */
	public static String getSourceDir(Context context, String packageNameToFind) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

		// Linear scan that returns the first exact, case-sensitive match, or an empty string when
		// nothing matches.
		for (PackageInfo packageInfo : packageInfos) {
			ApplicationInfo application = packageInfo.applicationInfo;
			if (application.packageName.equals(packageNameToFind)) {
				return application.sourceDir;
			}
		}

		return "";
	}
}
