/*
 * Shows three confirm/cancel alert dialogs built through ViewFactory.getAlertDialog. All three
 * share one title resource and differ only in their message and in what each button does. Callers
 * pass an AnyshareDialogDispatcher, a pair of Runnables, or an Activity whose history is cleared
 * on confirm. Each method builds the dialog and shows it at once.
 */
package com.nd.quick.custom.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.activity.SettingActivity;
import com.nd.quick.db.DatabaseSettings;

public class AnyshareDialog {

	/**
	 * The dispatcher doubles as the Context, so it must be a Context subclass such as an Activity
	 * or the cast throws; a null dispatcher shows nothing.
	 */
	public static void showSendExitConfirmDialog(final AnyshareDialogDispatcher dialogDispatcher, String msg) {
		if (dialogDispatcher != null) {
			Context context = (Context) dialogDispatcher;
			ViewFactory.getAlertDialog(context,
					context.getResources().getText(R.string.apprunning_first_force_notify_title), msg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialogDispatcher.onDialogConfirm();
						}

					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialogDispatcher.onDialogCancel();
						}
					}).show();
		}
	}
	
	/**
	 * Either Runnable may be null, in which case that button only closes the dialog without
	 * running anything.
	 */
	public static void showCommonDialog(final Context context,  String message, final Runnable confirm, final Runnable cancel) {
	
		ViewFactory.getAlertDialog(context,
				context.getResources().getText(R.string.apprunning_first_force_notify_title), message, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (confirm != null) {
							confirm.run();
						}
					}

				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cancel != null) {
							cancel.run();
						}
					}
				}).show();
	}

	public static void showClearHistoryDialog(final Activity activity) {
		Resources mResources = activity.getResources();
		ViewFactory.getAlertDialog(activity, mResources.getText(R.string.apprunning_first_force_notify_title),
				mResources.getText(R.string.dialog_clear_history_msg), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Records are emptied only when the caller is a SettingActivity, yet the
						// success toast appears for any activity.
						if (activity instanceof SettingActivity) {
							DatabaseSettings.HistoryRecord.emptyRecord(activity);
						}

						Toast.makeText(activity, R.string.empty_history_successed, Toast.LENGTH_SHORT)
								.show();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
