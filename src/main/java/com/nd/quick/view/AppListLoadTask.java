/*
 * Runs on a worker thread to list every launchable activity, turn each into an AppItem2 and split
 * them into user and system groups stored on the owning AppsView. Only the user group becomes
 * userApps, and message 1 then tells the view's handler to show it. After that the package size
 * calculator is asked for sizes, and through AppLoadCallback this ends in message 2, which redraws
 * the grid.
 */
package com.nd.quick.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nd.quick.item.AppItem2;
import com.nd.quick.util.PackageSizeCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用列表加载任务
 * 
 * 
 */
final class AppListLoadTask implements Runnable {

	final AppsView owner;

	AppListLoadTask(AppsView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.appGroups != null)
			owner.appGroups.clear();

		// 按用户应用和系统应用分组
		Context context = owner.context;
		Map groups = new HashMap();
		List userList = new ArrayList();
		List systemList = new ArrayList();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
		// A null query result is treated as an empty list, which gives empty groups and later the
		// empty view.
		for (ResolveInfo info : infos == null ? new ArrayList<ResolveInfo>() : infos) {
			AppItem2 app = new AppItem2();
			ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
			app.id = info.activityInfo.packageName;
			app.name = applicationInfo.loadLabel(packageManager).toString();
			// Size starts at -1 here; real sizes are only requested at the end of run.
			app.size = -1L;
			app.icon = applicationInfo.loadIcon(packageManager);
			boolean userApp;
			// Both an updated system app and a system app count as system, so only apps with
			// neither flag are user apps.
			if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				userApp = false;
			} else if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				userApp = false;
			} else {
				userApp = true;
			}
			// 系统应用打上标记
			app.selected = !userApp;
			if (userApp) {
				if (!userList.contains(app)) {
					userList.add(app);
				}
				continue;
			}
			if (!systemList.contains(app)) {
				systemList.add(app);
			}
		}
		groups.put("system", systemList);
		groups.put("user", userList);
		owner.appGroups = groups;

		if (owner.appGroups != null && owner.appGroups.size() > 0) {
			if (owner.userApps != null && owner.userApps.size() > 0) {
				owner.userApps.clear();
			}
			owner.userApps = (List) owner.appGroups.get("user");
		}

		// 首次加载数据完毕
		owner.handler.sendEmptyMessage(1);

		// 获取应用程序的实际大小
		owner.loader = PackageSizeCalculator.getInstance(owner.context);

		// The calculator gets its own list holding the same items, not the userApps list itself.
		List items = new ArrayList();
		if (owner.userApps != null) {
			items.addAll(owner.userApps);
		}
		owner.loader.computeSizes(items, new AppLoadCallback(this));
	}
}
