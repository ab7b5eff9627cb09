/*
 * Scroll listener that pauses the adapter's thumbnail loader while the list moves and, once it
 * stops, limits loading to the rows on screen and resumes. It reads the adapter's list view, so it
 * is only of use when the adapter was built with one.
 */
package com.nd.quick.adapter;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {

	ScrollStateListener(BaseListAdapter baseadapter) {
		adapter = baseadapter;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滚动时暂停异步加载
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// With 10 items and a last visible position of 12, the range becomes 0 to 9.
			int first = adapter.listView.getFirstVisiblePosition();
			int last = adapter.listView.getLastVisiblePosition();
			if (last >= adapter.getCount()) {
				last = adapter.getCount() - 1;
			}
			adapter.getLoader().setRange(first, last);
			adapter.getLoader().resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.getLoader().pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.getLoader().pause();
			break;
		default:
			break;
		}
	}

	final BaseListAdapter adapter;

}
