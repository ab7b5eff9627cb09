/*
 * Names the style resource used as the theme of the common dialogs.
 */
package com.nd.resourceids;

import com.nd.android.anyshare.R;

/**
 * Theme id used by the common dialogs.
 */
public final class ViewIds {

    public static final int dialogTheme = R.style.Dialog;

    private ViewIds() {
    }
}
