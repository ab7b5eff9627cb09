/*
 * Gives the common header, footer, tab and content views their drawable resource ids as named
 * constants. Each constant holds the current R id, so a resource that is renamed or removed has to
 * be changed here as well.
 */
package com.nd.library.res;

import com.nd.android.anyshare.R;

/**
 * Drawable ids used by the common header, footer and tab views.
 */
public final class DrawableIds {

    public static final int headerBackground = R.drawable.common_title_bg;
    public static final int headerButtonBackground = R.drawable.anyshare_comm_back_bg;
    public static final int backIcon = R.drawable.common_btn_icon_back;
    public static final int headerRightIcon = R.drawable.anyshare_common_navigator_arrow;
    public static final int contentBackground = R.drawable.myphone_bg_color;
    public static final int footerBackground = R.drawable.common_btn_layout_bg;
    public static final int tabButtonBackground = R.drawable.common_btn_blue_selector;
    /**
     * arrowNormal and arrowSelected form a pair: the closed arrow for the normal state and the
     * open arrow for the selected one.
     */
    public static final int arrowNormal = R.drawable.anyshare_pre_more_close;
    public static final int arrowSelected = R.drawable.anyshare_pre_more_open;

    private DrawableIds() {
    }
}
