/*
 * Names the view ids inside the custom dialog layout, so dialog code can find its icon, title,
 * message, buttons and custom-view container.
 */
package com.nd.library.res;

import com.nd.android.anyshare.R;

/**
 * View ids of the custom dialog layout (R.layout.common_dialog_layout).
 */
public final class WidgetIds {

    public static final int dialogRoot = R.id.common_dialog_layout;
    public static final int dialogIcon = R.id.common_dialog_top_icon;
    public static final int dialogTitle = R.id.common_dialog_top_title;
    public static final int dialogMessage = R.id.common_dialog_content;
    /**
     * The positive button is the layout's left button and the negative button is its right one.
     */
    public static final int positiveButton = R.id.common_dialog_left_button;
    public static final int negativeButton = R.id.common_dialog_right_button;
    public static final int customViewContainer = R.id.common_dialog_custom_view_layout;

    private WidgetIds() {
    }
}
