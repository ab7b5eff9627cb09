/*
 * Static helpers over PackageManager that keep no state. They load an icon from an apk file or
 * from an installed package, list launcher apps split into system and user groups, and find an
 * installed package's apk path. Every method fetches its own PackageManager from the given
 * context.
 */
package com.nd.quick.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.nd.hilauncherdev.kitset.util.AndroidPackageUtils;
import com.nd.quick.model.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManagerUtil {
	public static final String APP_SYSTEM = "system";
	public static final String APP_USER = "user";
	
	/**
	 * 获取Apk图标
	 * 
	 * @param context
	 * @param apkPath
	 *            apk文件路径
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getApkIconByApkPath(Context context, String apkPath) {
		// Returns null when the archive cannot be parsed or when loading the icon runs out of
		// memory.
		Drawable icon = null;
		PackageInfo info;
		PackageManager pm = context.getPackageManager();
		info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon read resources from a file
			// that is not installed.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				icon = appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
			}
		}
		return icon;
	}
	
	/**
	 * 获取Apk图标
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static Drawable getApkIconByPkgName(Context context, String pkgName) {
		// Returns null when the package is not installed. The NameNotFoundException is only
		// logged.
		Drawable icon = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				ApplicationInfo info = packageInfo.applicationInfo;
				icon = info.loadIcon(pm);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}
	
	/**
	 * 获取手机所有的launcher层次的App信息
	 * @param context
	 * @return
	 */
	public static Map<String, List<App>> getSoftInfo(Context context) {
		// The map always holds both keys, each possibly with an empty list.
		Map<String, List<App>> data = new HashMap<String, List<App>>();
		List<App> userData = new ArrayList<App>();
		List<App> sysData = new ArrayList<App>();
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolves = AndroidPackageUtils.queryMainIntentActivity(pm);
		// Each launcher activity produces a bean. Duplicates are filtered with List.contains,
		// which compares through App.equals.
		for (ResolveInfo resolve : resolves) {
				App bean = new App();
				ApplicationInfo appInfo = resolve.activityInfo.applicationInfo;
				bean.id = resolve.activityInfo.packageName;
				bean.name = appInfo.loadLabel(pm).toString();
				// -1 marks the size as not yet computed. AppSizeAsyncLoader later overwrites it.
				bean.size = -1L;
				bean.icon = appInfo.loadIcon(pm);
				boolean isUserApp = isUserApp(appInfo);
				bean.isSysApp = !isUserApp;
				if (isUserApp) {
					if(!userData.contains(bean))
						userData.add(bean);
				} else {
					if(!sysData.contains(bean))
						sysData.add(bean);
				}
		} 
		data.put(APP_SYSTEM, sysData);
		data.put(APP_USER, userData);
		
		return data;
	}
	
	/**
	 * An app counts as a user app only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is
	 * set, so an updated preinstalled app stays in the system group.
	 */
	private static boolean isUserApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) <= 0;
	}
	
	/**
	 * Scans the installed packages linearly and returns "" when no package matches.
	 */
	public static String getApkPath(Context context, String pkgName) {
		String path = "";
		int flags = 0;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(flags);
		for (PackageInfo p : list) {
			ApplicationInfo app = p.applicationInfo;
			if (app.packageName.equals(pkgName)) {
				path = app.sourceDir;
				break;
			}
		}
		return path;
	}
}
