/*
 * Static helpers that show alert dialogs through ViewFactory.getAlertDialog, each with the same
 * title string, a message and two click listeners from this package.
 */
package com.nd.quick.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;

public final class DialogHelper {

    /**
     * The first listener empties history and counters; the second does nothing.
     */
    public static void showClearHistoryDialog(Activity activity) {
        Resources resources = activity.getResources();
        ViewFactory.getAlertDialog(activity,
                resources.getText(R.string.apprunning_first_force_notify_title),
                resources.getText(R.string.dialog_clear_history_msg),
                new ClearHistoryClickListener(activity),
                new EmptyClickListener()).show();
    }

    /**
     * Either Runnable may be null; the wrapping listeners skip a null one.
     */
    public static void showConfirmDialog(Context context, String message, Runnable confirm, Runnable cancel) {
        ViewFactory.getAlertDialog(context,
                context.getResources().getText(R.string.apprunning_first_force_notify_title),
                message,
                new PositiveRunnableListener(confirm),
                new NegativeRunnableListener(cancel)).show();
    }

    /**
     * A null callback shows nothing; a non-null one must also be a Context, since it is cast to
     * one for resources and the dialog.
     */
    public static void showHistoryDialog(HistoryCallback callback, String message) {
        if (callback instanceof HistoryCallback) {
            Context context = (Context) callback;
            ViewFactory.getAlertDialog(context,
                    context.getResources().getText(R.string.apprunning_first_force_notify_title),
                    message,
                    new ConfirmClickListener(callback),
                    new NoopHistoryClickListener(callback)).show();
        }
    }
}
