/*
 * Browses the external storage folder tree and lets the user pick files to send, recording picks
 * in the shared SendContent store. init builds the views once and posts the first listing of
 * SDCARD_PATH. After that, refreshPath moves mCurrentFileData to an existing folder and
 * reloadFileInfo refills its list, counts plain files into mFileCount and restores selection. A
 * tap on a folder descends into it and a tap on a file toggles its selection, while the back row
 * or back key climbs one level but not above SDCARD_PATH. The bottom bar's select-all and check
 * state follow mFileCount, and a registered broadcast refreshes its selected count until onDestory
 * unregisters it.
 */
package com.nd.quick.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.FileAdapter;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.FileCatalog;
import com.nd.quick.model.FileInfo;
import com.nd.quick.model.SendData;
import com.nd.quick.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileTab extends FrameLayout implements AdapterView.OnItemClickListener,
		BaseTab {
	/**
	 * Read once when the class loads; climbing stops when the current path equals this string.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private ListView mFileList;
	/**
	 * One catalog whose path and fileInfos list are reused for every folder, and the adapter is
	 * given that same list.
	 */
	private FileCatalog mCurrentFileData;
	private TextView mPathTextView;
	private LinearLayout mBackLayout;
	private View mFileLoadLayout;
	private View mFileNoDataView;
	private RelativeLayout mFileParentLayout;
	private RelativeLayout mFilePathtLayout;
	private RelativeLayout mBottomParentLayout;
	/**
	 * Starts as an empty FileInfo and then holds the last tapped entry.
	 */
	private FileInfo mClickFileInfo = new FileInfo();

	private View fileView;
	private Context mContext;
	private boolean mInitialized = false;
	private FileAdapter mFileAdapter;
	private CommBottomLayout mBottomLayout;

	public FileTab(Context context) {
		super(context);
		this.mContext = context;
	}

	public FileTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void init() {
		// Later calls do nothing, so the receiver is registered only once per instance.
		if (!this.mInitialized) {
			fileView = LayoutInflater.from(this.mContext).inflate(
					R.layout.anyshare_activity_file, null);

			mFileList = (ListView) fileView.findViewById(R.id.file_list);
			mPathTextView = (TextView) fileView.findViewById(R.id.file_path);
			mBackLayout = (LinearLayout) fileView
					.findViewById(R.id.file_back_layout);
			mFilePathtLayout = (RelativeLayout) fileView
					.findViewById(R.id.file_path_layout);
			mFileParentLayout = (RelativeLayout) fileView
					.findViewById(R.id.file_parent_layout);
			mBottomParentLayout = (RelativeLayout) fileView
					.findViewById(R.id.anyshare_file_bottom_layout);
			mBottomLayout = (CommBottomLayout) fileView.findViewById(R.id.anyshare_bottom_layout);
			mBottomLayout.setBottomListener(mBottomLayoutListener);

			mFileLoadLayout = ViewFactory.getNomalErrInfoView(mContext,
					mFileParentLayout, 1);
			mFileNoDataView = ViewFactory.getNoDataInfoView(mContext,
					fileView, 0, R.string.sd_card_not_exist);
			mFileLoadLayout.setVisibility(View.VISIBLE);
			mFileNoDataView.setVisibility(View.GONE);

			// Without a card the list and path bar are hidden and the no-data message is shown at
			// once; the posted listing below is still queued.
			if (!AppUtils.existSDCard()) {
				mFileLoadLayout.setVisibility(View.GONE);
				mFileNoDataView.setVisibility(View.VISIBLE);
				mFilePathtLayout.setVisibility(View.GONE);
				mFileList.setVisibility(View.GONE);
			}

			mCurrentFileData = new FileCatalog(new ArrayList<FileInfo>(), null,
					SDCARD_PATH);
			mFileAdapter = new FileAdapter(mContext);
			mFileList.setAdapter(mFileAdapter);
			mFileList.setOnItemClickListener(this);

			// Climbing cuts the path at its last slash, e.g. SDCARD_PATH + "/a/b" becomes
			// SDCARD_PATH + "/a"; at the root nothing is reloaded and only the label is reset.
			mBackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String path = mCurrentFileData.path;
					if (!path.equals(SDCARD_PATH)) {
						path = path.substring(0, path.lastIndexOf("/"));
						refreshPath(path);
					}

					mPathTextView.setText(path);
				}

			});

			this.addView(this.fileView);
			// Posted so the first folder read runs after init has added the views, on the thread
			// that owns handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshPath(mCurrentFileData.path);
					mFileLoadLayout.setVisibility(View.GONE);
					// A root with no visible entries shows the no-data view instead of the list.
					if (mCurrentFileData.fileInfos == null
							|| mCurrentFileData.fileInfos.size() == 0) {
						mFileNoDataView.setVisibility(View.VISIBLE);
					} else {
						mFileParentLayout.setVisibility(View.VISIBLE);
						mFileNoDataView.setVisibility(View.GONE);
						mPathTextView.setText(mCurrentFileData.path);
						mBottomParentLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			// onDestory unregisters this, and only when mInitialized is set.
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(
					"Bcast_Action_Select_Count_Change"));
			this.mInitialized = true;
		}
	}

	private Handler handler = new Handler();

	public final void refreshPath(String path) {
		// A path that no longer exists leaves the current folder, list and adapter as they were.
		if (new File(path).exists()) {
			mCurrentFileData.path = path;
			reloadFileInfo(path, mCurrentFileData.fileInfos);
			// Passes the same list object again after it was refilled in place.
			this.mFileAdapter.loadData(mCurrentFileData.fileInfos);
		}
	}

	/**
	 * Number of plain files shown in the current folder, with directories left out; the select-all
	 * check state compares the selection size against it.
	 */
	private int mFileCount = 0;

	/**
	 * Refills the given list in place with the visible entries of path. It counts plain files into
	 * mFileCount and restores selection for entries whose path exactly matches one in SendContent.
	 */
	private void reloadFileInfo(String path, List<FileInfo> list) {
		if (list == null) {
			return;
		}

		// Another thread refilling the same list waits here until this refill finishes.
		synchronized (list) {
			list.clear();
			mFileCount = 0;
			File base = new File(path);

			File[] files = base.listFiles();
			// An empty or unreadable folder returns here with the list cleared and mFileCount 0. The
			// selection and bottom-bar updates below are skipped.
			if (files == null || files.length == 0) {
				return;
			}

			List<String> filePaths = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				String filePath = files[i].getAbsolutePath();
				String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

				// 隐藏和无效\无权限的文件夹全算无效文件
				if (files[i].isHidden()) {
					continue;
				}
				// Folders with no entries or that cannot be listed are skipped, as are zero-byte
				// files; a folder holding only one empty file still shows, since list() counts
				// that file.
				if (files[i].isDirectory()) {
					String[] lst = files[i].list();
					if (lst == null || lst.length == 0) {
						continue;
					}
				} else if (!files[i].isDirectory() && files[i].length() == 0) {
					continue;
				}

				// 隐藏文件
				if (fileName.startsWith(".")) {
					continue;
				}

				// Only plain files count towards mFileCount; folders are listed but not counted.
				if (!files[i].isDirectory()) {
					mFileCount++;
					filePaths.add(filePath);
				}

				filePaths.add(filePath);
				FileInfo fileInfo = new FileInfo(filePath);
				list.add(fileInfo);
			}

			// Cleared before matching, so moving to another folder drops check marks from the
			// previous one.
			this.mFileAdapter.clearSeletion();

			@SuppressWarnings("rawtypes")
			Iterator iterator = SendContent.getInstance().mSendDataList
					.entrySet().iterator();
			while (iterator.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iterator.next();
				SendData data = (SendData) entry.getValue();
				if (data.baseFile instanceof FileInfo) {
					// Only stored items whose path exactly equals an entry shown here are marked
					// selected.
					for (String file_path : filePaths) {
						if (((FileInfo) data.baseFile).path.equals(file_path)) {
							this.mFileAdapter.select((FileInfo) data.baseFile);
						}
					}
				}
			}

			// The bar's check box is disabled in folders with no plain files.
			if (mFileCount == 0) {
				this.mBottomLayout.setCheckEnabled(false);
			} else {
				this.mBottomLayout.setCheckEnabled(true);
			}
			
			// Checked only when every counted file is selected, e.g. 3 of 3; with 0 files it stays
			// unchecked.
			if (this.mFileAdapter.getSelection().size() == mFileCount && mFileCount != 0) {
				this.mBottomLayout.setChecked(true);
			} else {
				this.mBottomLayout.setChecked(false);
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void setActivity(Activity activity) {
	}

	@Override
	public boolean hasInit() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries whose size is 0 ignore taps.
		if (mCurrentFileData.fileInfos.get(position).size == 0) {
			return;
		}

		mClickFileInfo = mCurrentFileData.fileInfos.get(position);
		String path = mClickFileInfo.path;

		// fileType 1 is a directory
		if (mClickFileInfo.fileType == 1) {
			refreshPath(path);
			mPathTextView.setText(path);
		} else {
			ImageView checkView = (ImageView) view.findViewById(R.id.file_select);
			List<FileInfo> selectedList = mFileAdapter.getSelection();
			if (selectedList.contains(mClickFileInfo)) {
				mFileAdapter.deselect(mClickFileInfo);
				checkView.setImageDrawable(null);

				SendContent.getInstance().removeSendData(mClickFileInfo);
				// Deselecting any file clears the all-selected check.
				this.mBottomLayout.setChecked(false);
			} else {
				selectedList.add(mClickFileInfo);
				checkView
						.setImageResource(R.drawable.common_checkbox_checked);

				SendContent.getInstance().addSendData(mClickFileInfo);
				// When this tap completes the set, the bar is checked; otherwise the shared count
				// display is refreshed instead.
				if (mFileAdapter.getSelection().size() == mFileCount) {
					this.mBottomLayout.setChecked(true);
				} else {
					AppUtils.updateSelectedCount(mContext);
				}
			}
		}
	}

	/**
	 * 监听back事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// On ACTION_DOWN only a back press below the root is consumed; at the root, and for other
		// keys, false returns so the host can act. Other actions go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				String path = mCurrentFileData.path;
				if (!path.equals(SDCARD_PATH)) {
					path = path.substring(0, path.lastIndexOf("/"));

					mPathTextView.setText(path);
					refreshPath(path);
					return true;
				}
			}
				break;
			default:
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Drives the bottom bar's select-all and unselect-all for the folder now shown.
	 */
	private CommBottomLayout.BottomListener mBottomLayoutListener = new CommBottomLayout.BottomListener() {
		
		@Override
		public void unselectAll() {
			// SendContent drops the items the adapter has selected before the adapter clears its
			// own selection.
			SendContent.getInstance().dataDeselectedAll(
					mFileAdapter.getSelection());
			mFileAdapter.deselectAll();
		}
		
		@Override
		public void selectAll() {
			// Clearing first keeps repeated select-all from adding entries twice. Directories are
			// skipped, matching mFileCount.
			mFileAdapter.clearSeletion();
			for (FileInfo fileInfo : mCurrentFileData.fileInfos) {
				File file = new File(fileInfo.path);
				if (file.isDirectory()) {
					continue;
				}

				SendContent.getInstance().addSendData(fileInfo);
				mFileAdapter.select(fileInfo);
			}
			mFileAdapter.notifyDataSetChanged();
		}
	};
	
	@SuppressWarnings("rawtypes")
	@Override
	public void initSelected() {
		// Before init there is no adapter or catalog to restore into.
		if (!this.mInitialized) {
			return;
		}

		this.mFileAdapter.clearSeletion();
		Iterator iterator = SendContent.getInstance().mSendDataList.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			SendData data = (SendData) entry.getValue();
			if (data.baseFile instanceof FileInfo) {
				// Unlike reloadFileInfo's exact match, this marks any stored file whose path
				// contains the current folder path, so files in subfolders match too.
				if (((FileInfo) data.baseFile).path.contains(mCurrentFileData.path)) {
					this.mFileAdapter.select((FileInfo) data.baseFile);
				}
			}
		}
		
		// mFileCount comes from the last reloadFileInfo.
		if (mFileCount == 0) {
			this.mBottomLayout.setCheckEnabled(false);
		} else {
			this.mBottomLayout.setCheckEnabled(true);
		}
		
		if (this.mFileAdapter.getSelection().size() == mFileCount && mFileCount != 0) {
			this.mBottomLayout.setChecked(true);
		} else {
			this.mBottomLayout.setChecked(false);
		}
		this.mFileAdapter.notifyDataSetChanged();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts received before init are ignored.
			if (mInitialized) {
				mBottomLayout.setSelectedCount();
			}
		}
	};

	/**
	 * The owner must call this when done with the tab; nothing here unregisters the receiver on
	 * its own.
	 */
	public void onDestory() {
		if (mInitialized && mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
}
