/*
 * Connects the audio bottom bar's select-all and unselect-all to both the adapter and
 * TaskRegistry.
 */
package com.nd.quick.view;

import com.nd.quick.model.TaskRegistry;

final class AudioSelectionCallback implements CommBottomLayout.BottomListener {
	final AudioView owner;

	AudioSelectionCallback(AudioView owner) {
		this.owner = owner;
	}

	@Override
	public final void selectAll() {
		owner.adapter.selectAll();
		TaskRegistry.getInstance().registerAll(owner.adapter.getSelected());
	}

	@Override
	public final void unselectAll() {
		// The selected list is read for unregistering before resetSelection runs.
		TaskRegistry.getInstance().unregisterAll(owner.adapter.getSelected());
		owner.adapter.resetSelection();
	}

}
