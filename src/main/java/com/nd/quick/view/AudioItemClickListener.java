/*
 * Toggles a tapped audio row in three places together: the adapter's selection, its check icon and
 * the TaskRegistry. It also reveals the bottom layout and checks the bottom bar's select-all once
 * every row is selected.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.item.AudioItem;
import com.nd.quick.model.TaskRegistry;
import com.nd.quick.util.FileTypes;

import java.util.List;

final class AudioItemClickListener implements AdapterView.OnItemClickListener {

	final AudioView owner;

	AudioItemClickListener(AudioView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int index,
			long id) {
		// The row index is used on audioItems, the same list the handler gave the adapter when
		// loading finished.
		if (owner.audioItems == null) {
			Toast.makeText(owner.context, R.string.myfile_err_text,
					Toast.LENGTH_LONG).show();
		} else {
			AudioItem item = (AudioItem) owner.audioItems.get(index);
			if (item == null) {
				Toast.makeText(owner.context, R.string.myfile_err_text,
						Toast.LENGTH_LONG).show();
			} else {
				if (!owner.bottomLayout.isShown()) {
					owner.bottomLayout.setVisibility(View.VISIBLE);
				}
				List selectedItems = owner.adapter.getSelected();
				ImageView checkView = (ImageView) view
						.findViewById(R.id.audio_check_icon);
				if (selectedItems.contains(item)) {
					owner.adapter.deselect(item);
					checkView.setImageDrawable(null);
					TaskRegistry.getInstance().unregister(item);
					owner.bottomBar.setChecked(false);
				} else {
					selectedItems.add(item);
					checkView
							.setImageResource(R.drawable.common_checkbox_checked);
					TaskRegistry.getInstance().register(item);
					// The total here is the adapter's count, so with 3 rows the third selection
					// gives 3 == 3 and checks the bar. Otherwise a count-change broadcast reaches
					// AudioSelectionReceiver, which updates the bar's count.
					if (selectedItems.size() == owner.adapter.getCount()) {
						owner.bottomBar.setChecked(true);
					} else {
						FileTypes.sendSelectCountChanged(owner.context);
					}
				}
			}
		}
	}
}
