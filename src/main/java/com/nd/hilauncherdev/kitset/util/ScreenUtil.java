/*
 * Converts dip and sp sizes to whole pixels and reads the current screen width. Every call reads
 * the display metrics again through the context's resources, so a changed density, font scale or
 * orientation shows in the next call.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;

/**
 * 屏幕尺寸换算工具
 */
public final class ScreenUtil {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ScreenUtil() {
    }

    /**
     * Rounds to the nearest pixel. For example, 200 dip at density 1.5 gives 300.0 + 0.5, which
     * truncates to 300 px.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Like dip2px, but with the scaled density, so the user's font size setting is included.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Width in pixels for the current orientation.
     */
    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
