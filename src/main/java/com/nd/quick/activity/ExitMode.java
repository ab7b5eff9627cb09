/*
 * Enum of five exit kinds, NONE among them; no behavior attached.
 */
package com.nd.quick.activity;

public enum ExitMode {
    NONE, 
    ON_TOP_BACK, 
    ON_BOTTOM_BACK, 
    ON_PROCESS, 
    ON_KEY_BACK
}
