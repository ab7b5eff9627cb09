/*
 * Static helpers over PackageManager: an installed check that treats NameNotFoundException as not
 * installed, and a query for every launchable main activity.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 应用包信息工具
 */
public final class AndroidPackageUtils {

    private AndroidPackageUtils() {
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for basic package info only; the result is discarded, because only
            // whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every activity with ACTION_MAIN and CATEGORY_LAUNCHER, that is, every app icon the launcher
     * shows.
     */
    public static List<ResolveInfo> queryMainIntentActivity(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 apply no extra filter, such as default-only matching, to the resolved
        // activities.
        return pm.queryIntentActivities(intent, 0);
    }
}
