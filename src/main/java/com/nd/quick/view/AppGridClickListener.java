/*
 * Handles taps on the apps grid by toggling the tapped user app in and out of three places
 * together: the adapter's selection, the check mark on its cell and the shared TaskRegistry. It
 * also reveals the bottom layout and sets the bottom bar's select-all check by whether every
 * listed app is now selected.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.item.AppItem2;
import com.nd.quick.model.TaskRegistry;
import com.nd.quick.util.FileTypes;

import java.util.List;

final class AppGridClickListener implements AdapterView.OnItemClickListener {

	final AppsView owner;

	AppGridClickListener(AppsView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int index,
			long id) {
		// The grid's adapter was filled from userApps, so the tapped index is looked up in that
		// same list.
		if (owner.userApps == null) {
			Toast.makeText(owner.context, R.string.myfile_err_text,
					Toast.LENGTH_LONG).show();
		} else {
			AppItem2 app = (AppItem2) owner.userApps.get(index);
			if (app == null) {
				Toast.makeText(owner.context, R.string.myfile_err_text,
						Toast.LENGTH_LONG).show();
			} else {
				if (!owner.bottomLayout.isShown()) {
					owner.bottomLayout.setVisibility(View.VISIBLE);
				}
				ImageView iconView = (ImageView) view
						.findViewById(R.id.app_selected);
				List selectedItem = owner.adapter.getSelected();
				if (selectedItem.contains(app)) {
					owner.adapter.deselect(app);
					iconView.setImageDrawable(null);
					TaskRegistry.getInstance().unregister(app);
					owner.bottomBar.setChecked(false);
				} else {
					selectedItem.add(app);
					iconView.setImageResource(R.drawable.common_checkbox_checked);
					TaskRegistry.getInstance().register(app);
					// The count is compared with userApps: with 5 apps listed, the fifth selection
					// gives 5 == 5 and checks the bar instead of broadcasting a count change.
					if (owner.adapter.getSelected().size() == owner.userApps
							.size()) {
						owner.bottomBar.setChecked(true);
					} else {
						FileTypes.sendSelectCountChanged(owner.context);
					}
				}
			}
		}
	}
}
