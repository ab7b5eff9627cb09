package com.nd.quick.dialog;

/**
 * Receives the confirm press of DialogHelper.showHistoryDialog; implementers must also be
 * Contexts.
 */
public interface HistoryCallback {
    void onConfirmed();
}
