/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.nd.quick.history;

public final class HistoryMarker {
}
