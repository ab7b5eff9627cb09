/*
 * Lists the three animation kinds: clip, translation and scale.
 */
package com.nd.quick.view;

public enum AnimType {
	CLIP, TRANSLATION, SCALE;
}
