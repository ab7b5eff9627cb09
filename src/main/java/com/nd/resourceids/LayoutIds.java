/*
 * Names the custom dialog's layout resource; the same layout holds the views that WidgetIds names.
 */
package com.nd.resourceids;

import com.nd.android.anyshare.R;

/**
 * Layout ids used by the common dialog builder.
 */
public final class LayoutIds {

    public static final int customDialog = R.layout.common_dialog_layout;

    private LayoutIds() {
    }
}
