package com.nd.quick.view;

/**
 * Notify argument for ShareItem observers, saying which kind of change happened.
 */
public enum ShareEventType {
    THUMBNAIL,  // image icon
    PROGRESS,  // progress
    COMPLETE,   // complete
    ERROR // error
}
