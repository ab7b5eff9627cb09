/*
 * Callback pair for hearing when every item has been selected or deselected.
 */
package com.nd.quick.view;

public interface AppSelectionListener {
	void onAllSelected();
	void onAllDeselected();
}
