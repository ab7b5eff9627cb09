/*
 * Shared base for the file-list adapters. It holds the data list, a separate selection list, an
 * edit-mode flag and an optional AsyncImageLoader, and subclasses read mDataList, mSelectedList
 * and mIsEditMode in their getView. mDataList starts null; getCount treats that as empty, but
 * getItem, the remove methods and selectAll need loadData to have been called first. When a list
 * view is attached, its scroll listener locks the loader while the list moves and unlocks it for
 * the visible range once the list stops.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nd.quick.model.BaseFile;
import com.nd.quick.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileAdapter<T extends BaseFile> extends BaseAdapter {

	protected Context mContext;

	/**
	 * 文件列表信息
	 */
	protected List<T> mDataList;

	/**
	 * Holds references to items from mDataList; contains and remove go by T's equals.
	 */
	protected List<T> mSelectedList;

	/**
	 * Starts true; the constructor with a flag can turn it off.
	 */
	protected boolean mIsEditMode = true; // 是否是编辑模式

	/**
	 * 支持异步加载
	 */
	private AsyncImageLoader mLoader;

	private AbsListView mListView;

	public BaseFileAdapter(Context context) {
		mContext = context;
		mSelectedList = new ArrayList<T>();
	}

	/**
	 * 支持异步加载
	 * 
	 * @param context
	 * @param listView
	 */
	public BaseFileAdapter(Context context, AbsListView listView) {
		mContext = context;
		mSelectedList = new ArrayList<T>();
		// This constructor wires asynchronous loading at once; the others create the loader lazily
		// through getAsyncLoader.
		mLoader = new AsyncImageLoader();

		mListView = listView;
		// This replaces any scroll listener already set on the list.
		mListView.setOnScrollListener(onScrollListener);
	}

	public BaseFileAdapter(Context context, boolean isEditMode) {
		// Chains to the single-argument constructor so mSelectedList is created before the flag is
		// set.
		this(context);
		mIsEditMode = isEditMode;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDataList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		long itemId;
		try {
			// The id string is parsed as a long, for example "42" gives 42. A non-numeric or null
			// id throws NumberFormatException and gets a random value in [0, 100000000) instead,
			// so such items get a new id on each call.
			itemId = Long.valueOf(mDataList.get(pos).id);
		} catch (NumberFormatException e) {
			itemId = (long) (Math.random() * 100000000);
		}
		return itemId;
	}

	public void loadData(List<T> dataList) {
		// Keeps the caller's list itself, so removeAll and removeItem change that same list.
		mDataList = dataList;
		notifyDataSetChanged();
	}

	public List<T> getDataList() {
		return mDataList;
	}

	public void removeAll(List<T> dataList) {
		mDataList.removeAll(dataList);
		notifyDataSetChanged();
	}

	public void removeItem(T data) {
		mDataList.remove(data);
		notifyDataSetChanged();
	}

	public void select(T info) {
		// The check keeps the selection free of duplicates.
		if (!mSelectedList.contains(info)) {
			mSelectedList.add(info);
		}
	}

	public void deselect(T info) {
		mSelectedList.remove(info);
	}

	public boolean isSelected(T info) {
		return mSelectedList.contains(info);
	}

	public List<T> getSelection() {
		// Returns the live list, so callers' changes show up in the adapter's state.
		return mSelectedList;
	}

	public void clearSeletion() {
		// Unlike deselectAll, this does not refresh the view, so the caller must call
		// notifyDataSetChanged.
		mSelectedList.clear();
	}

	public void selectAll() {
		// Replaces the selection with every loaded item, in list order.
		mSelectedList.clear();
		for (T info : mDataList) {
			mSelectedList.add(info);
		}
		notifyDataSetChanged();
	}

	public void deselectAll() {
		if (mSelectedList != null) {
			mSelectedList.clear();
			notifyDataSetChanged();
		}
	}

	public void startEditMode() {
		mIsEditMode = true;
		notifyDataSetChanged();
	}

	public void endEditMode() {
		mIsEditMode = false;
		// Leaving edit mode also drops the whole selection.
		mSelectedList.clear();
		notifyDataSetChanged();
	}

	public boolean isInEditmode() {
		return mIsEditMode;
	}

	protected final AsyncImageLoader getAsyncLoader() {
		if (mLoader == null) {
			mLoader = new AsyncImageLoader();
		}
		return mLoader;
	}

	protected final void setupSmoothScroll(AbsListView listview) {
		// Makes a new loader, replacing any earlier one along with its lock and limit state.
		mLoader = new AsyncImageLoader();
		mListView = listview;
		mListView.setOnScrollListener(onScrollListener);
	}

	/**
	 * 滚动事件
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollstate) {
			switch (scrollstate) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int start = mListView.getFirstVisiblePosition();
					int end = mListView.getLastVisiblePosition();
					// Clamps to the last real index: with 10 items and a last visible position of
					// 10, end becomes 9.
					if (end >= getCount()) {
						end = getCount() - 1;
					}
					getAsyncLoader().setLoadLimit(start, end);
					getAsyncLoader().unlock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Loading pauses while the list is flung or dragged and resumes for the
					// visible range when it goes idle.
					getAsyncLoader().lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					getAsyncLoader().lock();
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
}
