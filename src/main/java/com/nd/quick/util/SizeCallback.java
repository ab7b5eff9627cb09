/*
 * Notified once every size request in a computeSizes batch has finished or failed.
 */
package com.nd.quick.util;

public interface SizeCallback {
	void onCompleted();
}
