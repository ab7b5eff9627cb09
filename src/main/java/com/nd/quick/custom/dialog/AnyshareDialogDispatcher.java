/*
 * Callback pair a dialog uses to report confirm or cancel.
 */
package com.nd.quick.custom.dialog;

public interface AnyshareDialogDispatcher {
	public void onDialogConfirm();
	
	public void onDialogCancel();
}
