/*
 * Send states; updatePeers keeps COMPLETED peers whose device has left.
 */
package com.nd.quick.model;

public enum SendState {
    
    STEADY,
    READY,
    CONNECTING,
    CONNECTED,
    EXECUTING,
    COMPLETED,
    CANCEL,
    RESTART,
    OFFLINE;

}
