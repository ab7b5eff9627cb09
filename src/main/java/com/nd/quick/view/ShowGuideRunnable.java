/*
 * Places the guide content at the vertical middle of the anchor, then shows the full-screen popup
 * over the parent.
 */
package com.nd.quick.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

final class ShowGuideRunnable implements Runnable {

    final SharePopupGuide owner;
    private final View anchor;
    private final View parent;

    ShowGuideRunnable(SharePopupGuide guide, View anchorView, View parentView) {
        super();
        owner = guide;
        anchor = anchorView;
        parent = parentView;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Example: an anchor at y = 300 in the window with a height of 80 gives a top margin of
        // 340.
        int marginTop = location[1] + (anchor.getHeight() / 2);
        // The cast requires guideContent's parent to be a FrameLayout. The margin is set before
        // the popup is shown, so the first layout uses it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.guideContent.getLayoutParams();
        layoutParams.topMargin = marginTop;
        // The popup is full-screen, so no offset is needed.
        owner.popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
