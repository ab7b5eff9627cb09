/*
 * Builds shared UI pieces: two-button dialogs through CustomDialogBuilder, and full-size hint
 * views inflated into a parent the caller supplies. The short getAlertDialog fills in the common
 * confirm and cancel texts and forwards to the long one. getNomalErrInfoView and getNoDataInfoView
 * both go through addHintView, which attaches the new view to the parent before returning it.
 * Nothing is cached, so each call inflates and attaches one more view.
 */
package com.nd.hilauncherdev.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.dialog.CustomDialogBuilder;

/**
 * 通用视图工厂：加载中/无数据提示视图与确认对话框
 */
public final class ViewFactory {

    /** getNomalErrInfoView type for the loading view. Any other type gives the error view. */
    private static final int LOADING_DATA_INFO_VIEW = 1;

    private ViewFactory() {
    }

    /**
     * Confirm/cancel dialog with the common button texts. The caller shows it.
     */
    public static Dialog getAlertDialog(Context context, CharSequence title, CharSequence message,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // context.getText returns a CharSequence, which keeps any styling in the string resources
        // for the button labels.
        return getAlertDialog(context, -1, title, message,
                context.getText(R.string.common_button_confirm),
                context.getText(R.string.common_button_cancel), positiveListener, negativeListener);
    }

    /**
     * Two-button dialog. icon is not shown; every caller passes -1. Either button dismisses the
     * dialog after its listener runs. The caller shows it.
     */
    public static Dialog getAlertDialog(Context context, int icon, CharSequence title,
            CharSequence message, CharSequence positiveText, CharSequence negativeText,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        return new CustomDialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).create();
    }

    /**
     * Inflates a hint view and adds it, filling, to parent (a ViewGroup). Callers only toggle
     * its visibility.
     */
    private static View addHintView(Context context, View parent, int layoutId) {
        // The cast throws ClassCastException if parent is not a ViewGroup.
        ViewGroup group = (ViewGroup) parent;
        // Passing the group as root with attachToRoot false lets the layout's own params resolve
        // against the group without adding the view; the explicit addView below does the adding.
        View view = LayoutInflater.from(context).inflate(layoutId, group, false);
        // The view is added as the last child, and these fill-parent params replace whatever
        // params the inflated root declared.
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        return view;
    }

    /**
     * Type 1 (LOADING_DATA_INFO_VIEW) is the "loading data" view, the only type the callers use;
     * any other type is the error view. The button is hidden.
     */
    public static View getNomalErrInfoView(Context context, View parent, int type) {
        View view = addHintView(context, parent, R.layout.framework_viewfactory_err_info_view);
        // Example: type 1 picks the loading image and text, while 0 or 2 pick the error image and
        // text.
        boolean loading = type == LOADING_DATA_INFO_VIEW;
        ((ImageView) view.findViewById(R.id.framework_viewfactory_err_img)).setImageResource(
                loading ? R.drawable.framwork_viewfactory_load_data_img
                        : R.drawable.framwork_viewfactory_err_info_img);
        ((TextView) view.findViewById(R.id.framework_viewfactory_err_textview)).setText(
                loading ? R.string.frame_viewfacotry_data_load_text
                        : R.string.frame_viewfacotry_err_info_text);
        // The button is hidden for both types, so the hint view offers no action of its own.
        view.findViewById(R.id.framework_viewfactory_err_btn).setVisibility(View.GONE);
        return view;
    }

    /**
     * "No data" view showing the text textRes. type is not used; every caller passes 0.
     */
    public static View getNoDataInfoView(Context context, View parent, int type, int textRes) {
        // Same attach-to-parent path as the error view, but with the separate no-data layout and
        // text id.
        View view = addHintView(context, parent, R.layout.framework_viewfactory_info_view);
        ((TextView) view.findViewById(R.id.framework_viewfactory_no_data_textview))
                .setText(textRes);
        return view;
    }
}
