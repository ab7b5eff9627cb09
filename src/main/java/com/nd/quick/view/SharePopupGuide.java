/*
 * Shows a full-screen, focusable guide popup about sharing, with its content placed level with an
 * anchor view. The constructor inflates the layout and builds the popup. showAt waits one second,
 * then ShowGuideRunnable positions guideContent and shows the popup. GuideDismissListener closes
 * it when the known button is tapped.
 */
package com.nd.quick.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.anyshare.R;

public final class SharePopupGuide {
    PopupWindow popup;
    Context context;
    private View rootView;
    View guideContent;
    private TextView knownButton;

    public SharePopupGuide(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.anyshare_view_guide_share, null);
        guideContent = rootView.findViewById(R.id.guideContentView);
        knownButton = (TextView) rootView.findViewById(R.id.btnKnown);
        // The popup fills the window, and true makes it focusable.
        popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        knownButton.setOnClickListener(new GuideDismissListener(this));
    }

    public final void showAt(View parent, View anchor) {
        // new Handler() binds to the calling thread's looper, so showAt must be called from a
        // thread that has one. The delay is 1000 milliseconds.
        new Handler().postDelayed(new ShowGuideRunnable(this, anchor, parent), 1000);
    }
}
