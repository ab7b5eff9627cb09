/*
 * Shows a one-button dialog from the SD-card layout as soon as it is constructed; pressing the
 * sure button dismisses it, and it returns no result to the caller.
 */
package com.nd.quick.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.anyshare.R;

public class ChooseSDCardDialog implements View.OnClickListener {

	private Context activity;
	private Dialog dialog;
	private Button sure;
	private TextView title;

	public ChooseSDCardDialog(Context activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(R.layout.anyshare_dialog_sdcard_choose);
		sure = (Button) dialog.findViewById(R.id.sure);
		title = (TextView) dialog.findViewById(R.id.negative_add_friend_title);
		dialog.show();
		sure.setOnClickListener(this);

	}

	private void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the sure button is registered, so any other view reaching here is ignored.
		if (v.equals(sure)) {
			dismiss();
		}
	}
}
