/*
 * Points the tab button text at an app color resource.
 */
package com.nd.library.res;

import com.nd.android.anyshare.R;

/**
 * Color ids used by the common tab views.
 */
public final class ColorIds {

    public static final int tabButtonText = R.color.white;

    private ColorIds() {
    }
}
