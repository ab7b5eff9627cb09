/*
 * Holds the data for one tab of a MyPhoneViewPagerTab: its title, icon, size, and the x/y drawing
 * positions of its text and icon.
 */
package com.nd.hilauncherdev.framework.view;

import android.graphics.drawable.Drawable;

/**
 * 标签选项封装类
 *
 */
final class TabItem
{

    float itemWidth;

    float itemHeight;

    String title;

    Drawable icon;

    float textX;

    float textY;

    float iconX;

    float iconY;

	TabItem(MyPhoneViewPagerTab parent) {
		this.owner = parent;
	}
	final MyPhoneViewPagerTab owner;
}
