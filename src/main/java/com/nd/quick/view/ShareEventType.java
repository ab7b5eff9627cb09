package com.nd.quick.view;

/**
 * Notify argument for TransferItem observers, saying which kind of change happened.
 */
public enum ShareEventType {
    THUMBNAIL,  // image icon
    PROGRESS,  // progress
    COMPLETE,   // complete
    ERROR // error
}
