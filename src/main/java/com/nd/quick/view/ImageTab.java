/*
 * Lets the user browse the device's images grouped into albums and pick them for sending. init
 * inflates the layout once, scans MediaStore on a background thread, then posts
 * START_THREAD_CATEGORY to mHandler so the UI thread swaps the loading view for the album grid or
 * the empty view. Opening an album shows its images in a second grid. Each pick goes into the
 * PhotoAdapter selection and the shared SendContent queue, and per-album "all selected" state is
 * kept in maps keyed by the album's cover path. The back key or back bar returns to the album
 * grid, initSelected rebuilds selection state from SendContent, and onDestory unregisters the
 * receiver that init registers.
 */
package com.nd.quick.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.PhotoAdapter;
import com.nd.quick.adapter.PhotoCategoryAdapter;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.Image;
import com.nd.quick.model.ImageAblum;
import com.nd.quick.model.SendData;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.view.CommBottomLayout.BottomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ImageTab extends FrameLayout implements BaseTab, android.view.View.OnClickListener {

	private View photoView;
	private LinearLayout mBack;
	private TextView mRecordCount;// 显示文件个数
	private GridView mPhotoCategoryGridView;// 图片大类别GridView
	private GridView mPhotoGridView;// 某一类别的图片列表

	private View mPhotoLoadLayout;// 加载等待视图
	private View mPhotoNotDataView;// 显示没有图片的view
	private RelativeLayout mTopBarLayout;// 顶部返回栏布局

	private RelativeLayout mPhotoParentLayout;
	private CommBottomLayout mBottomLayout;// 底部图片操作布局
	private RelativeLayout mBottomParentLayout;
	private Context mContext;

	private PhotoCategoryAdapter mPhotoCategoryAdapter;// 图片大类别适配器
	private PhotoAdapter mPhotoAdapter;// 某一类别的图片列表适配器

	/**
	 * Filled by loadImageData on the worker thread and read on the UI thread after the start
	 * message, in bucket-name order.
	 */
	private List<ImageAblum> mCategoryList = new ArrayList<ImageAblum>();// 图片类别列表
	/**
	 * Cover path of the album opened last, used as the key into mCategorySelectedAll and the other
	 * per-album maps.
	 */
	private String mLastClickFilePath;// 图片大类别最后一次点击的图片绝对路径
	private int mLastClickPosition;// 图片大类别最后一次点击的位置

	/**
	 * Keys are album cover paths, and loadImageData puts false for every album it finds.
	 */
	private Map<String, Boolean> mCategorySelectedAll = new HashMap<String, Boolean>();// 记录图片类别选择是否全选，默认均是false，true表示全选
	/**
	 * Image count of each album keyed by cover path, compared with mCategorySelected in
	 * initSelected to decide whether an album is fully queued.
	 */
	private Map<String, Integer> mCategorySelectedCount = new HashMap<String, Integer>();// 记录图片类别的总个数
	/**
	 * Number of queued images per album, rebuilt from scratch on each initSelected call.
	 */
	private Map<String, Integer> mCategorySelected = new HashMap<String, Integer>();

	/**
	 * Set at the end of init, so a second init call does not inflate the layout or register the
	 * receiver again.
	 */
	private boolean mInitialized = false;

	/**
	 * Rows come grouped by bucket name and then in DATE_ADDED order. loadImageData depends on this
	 * grouping, because it starts a new album only when the name differs from the previous row.
	 */
	public final static String DEFAULT_IMAGE_SORT_ORDER = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ", " + MediaStore.Images.Media.DATE_ADDED;
	public final int UPDATE_CATEGORY_UI = 1;
	/**
	 * Sent by the worker thread once the scan returns, to hide the loading view.
	 */
	private final int START_THREAD_CATEGORY = 3;

	public ImageTab(Context context) {
		super(context);
		mContext = context;
	}

	public ImageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void init() {
		if (!mInitialized) {
			this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			photoView = LayoutInflater.from(mContext).inflate(R.layout.anyshare_activity_photo, null);
			mTopBarLayout = (RelativeLayout) photoView.findViewById(R.id.photo_top_bar_layout);
			mBack = (LinearLayout) photoView.findViewById(R.id.photo_back);
			mRecordCount = (TextView) photoView.findViewById(R.id.photo_record_count);
			mPhotoCategoryGridView = (GridView) photoView.findViewById(R.id.myfile_photo_category_gridview);
			mPhotoGridView = (GridView) photoView.findViewById(R.id.myfile_photo_gridview);
			mPhotoParentLayout = (RelativeLayout) photoView.findViewById(R.id.photo_parent_layout);
			mBottomParentLayout = (RelativeLayout) photoView.findViewById(R.id.anyshare_photo_bottom_layout);
			mBottomLayout = (CommBottomLayout) photoView.findViewById(R.id.anyshare_bottom_layout);
			mBottomLayout.setBottomListener(mBottomLayoutListener);

			// The loading view stays visible until mHandler handles START_THREAD_CATEGORY.
			mPhotoLoadLayout = ViewFactory.getNomalErrInfoView(mContext, mPhotoParentLayout, 1);
			mPhotoNotDataView = ViewFactory.getNoDataInfoView(mContext, photoView, 0, R.string.myfile_photo_nofound);
			mPhotoLoadLayout.setVisibility(View.VISIBLE);
			mPhotoNotDataView.setVisibility(View.GONE);

			mPhotoCategoryAdapter = new PhotoCategoryAdapter(mContext);
			mPhotoCategoryGridView.setAdapter(mPhotoCategoryAdapter);
			mPhotoAdapter = new PhotoAdapter(mContext);
			mPhotoGridView.setAdapter(mPhotoAdapter);
			setPhotoCategoryGridViewListener();
			setPhotoGridViewListener();

			mBack.setOnClickListener(this);
			addView(photoView);

			// The message is sent after loadImageData returns in every case, including the early
			// return on an empty cursor and a caught exception, so the loading view is always
			// dismissed.
			ThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					loadImageData();
					mHandler.sendEmptyMessage(START_THREAD_CATEGORY);
				}
			});

			// Each broadcast of this action refreshes the selected count in the bottom bar, but
			// only after init has completed.
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_Select_Count_Change"));

			mInitialized = true;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mInitialized) {
				mBottomLayout.setSelectedCount();
			}
		}
	};

	private BottomListener mBottomLayoutListener = new BottomListener() {

		@Override
		public void unselectAll() {
			// 清空已选中的文件
			if (mPhotoGridView.isShown()) {
				if (mCategorySelectedAll.get(mLastClickFilePath)) {
					SendContent.getInstance().dataDeselectedAll(mPhotoAdapter.getSelection());
					mPhotoAdapter.deselectAll();
					// 记录类别列表全选状态
					mCategorySelectedAll.put(mLastClickFilePath, false);
				}
			}
		}

		@Override
		public void selectAll() {
			// 选中全部的文件
			if (mPhotoGridView.isShown()) {
				// Runs only when the open album is not yet marked full. It selects every image in
				// the adapter and then queues that whole selection.
				if (!mCategorySelectedAll.get(mLastClickFilePath)) {
					mPhotoAdapter.selectAll();
					// 添加到发送列表
					SendContent.getInstance().dataSelectedAll(mPhotoAdapter.getSelection());
					// 记录类别列表全选状态
					mCategorySelectedAll.put(mLastClickFilePath, true);
				}
			}
		}
	};

	/**
	 * Built with no looper argument, so it runs on the thread that constructs this view, and the
	 * worker's message is handled there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_CATEGORY_UI:
				mPhotoCategoryAdapter.notifyDataSetChanged();
				break;
			case START_THREAD_CATEGORY:
				// An empty list means either no images or a failed scan. Both cases show the
				// no-data view.
				if (mCategoryList.size() == 0) {
					mPhotoNotDataView.setVisibility(View.VISIBLE);
				} else {
					mPhotoNotDataView.setVisibility(View.GONE);
				}
				mPhotoLoadLayout.setVisibility(View.GONE);
				mPhotoParentLayout.setVisibility(View.VISIBLE);
				mBottomParentLayout.setVisibility(View.VISIBLE);
				// The select-all check stays disabled on the album grid and is enabled when an
				// album is opened.
				mBottomLayout.setCheckEnabled(false);
				break;
			default:
				break;
			}
		}
	};

	private void setPhotoCategoryGridViewListener() {
		mPhotoCategoryGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				ImageAblum item = mCategoryList.get(position);
				if (item == null) {
					Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
				} else {
					// The album's cover path becomes the key for its select-all state, and the
					// position indexes mCategoryList in the image grid's click handler.
					mLastClickFilePath = item.coverPath;
					mLastClickPosition = position;
					mPhotoCategoryGridView.setVisibility(View.GONE);
					mPhotoGridView.setVisibility(View.VISIBLE);
					mBottomLayout.setCheckEnabled(true);
					reloadPhoto(position, false);
				}
			}
		});
	}

	private void setPhotoGridViewListener() {
		mPhotoGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// pos indexes the open album's imageList directly, because reloadPhoto loaded the
				// adapter from that same list in the same order.
				if (mCategoryList.get(mLastClickPosition).imageList == null) {
					Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
				} else {
					Image item = mCategoryList.get(mLastClickPosition).imageList.get(pos);
					if (item == null) {
						Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
					} else {
						List<Image> list = mPhotoAdapter.getSelection();
						ImageView imageView = (ImageView) view.findViewById(R.id.myfile_check_icon);
						// Tapping toggles the image. Deselecting always clears the album's full
						// flag, while selecting may set it.
						if (list.contains(item)) {
							mPhotoAdapter.deselect(item);
							imageView.setImageDrawable(null);
							SendContent.getInstance().removeSendData(item);
							mCategorySelectedAll.put(mLastClickFilePath, false);
							mBottomLayout.setChecked(false);
						} else {
							mPhotoAdapter.getSelection().add(item);
							imageView.setImageResource(R.drawable.common_checkbox_checked);
							SendContent.getInstance().addSendData(item);

							// With an album of 5 images and 4 already selected, tapping the fifth
							// gives 5 == 5, so the album is marked full and the check is set.
							// Otherwise only the selected-count broadcast is sent.
							if (mPhotoAdapter.getSelection().size() == mPhotoAdapter.getCount()) {
								mCategorySelectedAll.put(mLastClickFilePath, true);
								mBottomLayout.setChecked(true);
							} else {
								AppUtils.updateSelectedCount(mContext);
							}
						}
					}
				}
			}
		});
	}

	/*
	 * 切換顯示圖片
	 */
	private void reloadPhoto(int position, boolean isCategoryIn) {
		// The click handler passes isCategoryIn as false, so the existing adapter is reused and
		// refilled.
		final List<Image> list = mCategoryList.get(position).imageList;

		if (isCategoryIn) {
			mPhotoAdapter = new PhotoAdapter(mContext);
			mPhotoGridView.setAdapter(mPhotoAdapter);
		}

		if (list != null && list.size() > 0) {
			mTopBarLayout.setVisibility(View.VISIBLE);

			// The adapter gets this album's list and scrolls back to the top. Its old selection is
			// cleared before being rebuilt from the queue or by selectAll.
			mPhotoAdapter.loadData(list);
			mPhotoGridView.setSelection(0);
			mPhotoAdapter.clearSeletion();

			// For an album not marked full, every queued entry is scanned, and images belonging to
			// this album are marked in the adapter.
			if (!mCategorySelectedAll.get(mLastClickFilePath)) {
				Iterator<Entry<String, SendData>> iterator = SendContent.getInstance().mSendDataList.entrySet().iterator();
				SendData entry = null;
				while (iterator.hasNext()) {
					entry = iterator.next().getValue();
					if (entry.baseFile instanceof Image) {
						// Only this album's own queued images are marked, not those of an album
						// in a folder below its folder.
						if (list.contains(entry.baseFile)) {
							mPhotoAdapter.select((Image) entry.baseFile);
						}
					}
				}

				// For example, if 3 of the album's 3 images are queued, the album is marked full
				// and the check is set. With 2 of 3, both are cleared.
				if (mPhotoAdapter.getSelection().size() == mPhotoAdapter.getCount()) {
					mCategorySelectedAll.put(mLastClickFilePath, true);
					mBottomLayout.setChecked(true);
				} else {
					mCategorySelectedAll.put(mLastClickFilePath, false);
					mBottomLayout.setChecked(false);
				}
			} else {
				// An album already marked full is reselected wholesale without scanning the queue.
				mPhotoAdapter.selectAll();
				mBottomLayout.setChecked(true);
			}

			// The title shows the album name and its image count, for example "Camera(12)".
			mRecordCount.setText(mCategoryList.get(position).name + "(" + mPhotoAdapter.getCount() + ")");
		}
	}

	/**
	 * 加载手机内所有的图片
	 */
	private void loadImageData() {
		Cursor cursor = null;
		try {
			// The list is cleared first, so a failed or empty query leaves it empty rather than
			// stale.
			mCategoryList.clear();
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, DEFAULT_IMAGE_SORT_ORDER);
			// With no rows the method returns before the adapter load. The finally block still
			// closes a non-null cursor.
			if (cursor == null || cursor.getCount() == 0) {
				return;
			}
			// getColumnIndexOrThrow throws if a column is missing. The catch below handles it, and
			// the list stays as it was when the throw happened.
			int dataColum = cursor.getColumnIndexOrThrow(Media.DATA);
			int displayNameColum = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			int bucketDisplayNameClum = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int imageIdClum = cursor.getColumnIndexOrThrow(Media._ID);
			int fileSizeClum = cursor.getColumnIndexOrThrow(Media.SIZE);
			ImageAblum currentCategory = null;
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataColum);
				String name = cursor.getString(bucketDisplayNameClum);
				String title = cursor.getString(displayNameColum);
				String imageId = cursor.getString(imageIdClum);
				long size = cursor.getLong(fileSizeClum);
				Image image = new Image();
				image.id = imageId;
				image.path = path;
				image.ablumName = name;
				image.name = title;
				// A null or non-numeric size reads as 0. Any exception in the loop ends the scan and
				// skips the adapter load below. The cursor is still closed.
				image.size = size;

				// Images with no album name, such as those in the storage root, sort first and
				// form one album.
				if (currentCategory == null || !TextUtils.equals(currentCategory.name, image.ablumName)) {
					// Because rows arrive sorted by bucket name and then date added, each album's
					// first row is its earliest-added image, and that image becomes the cover and
					// the map key.
					currentCategory = new ImageAblum();
					currentCategory.name = image.ablumName;
					currentCategory.coverPath = image.path;
					currentCategory.coverId = image.id;
					currentCategory.imageList = new ArrayList<Image>();
					mCategoryList.add(currentCategory);
				}
				currentCategory.imageList.add(image);
			}

			// Each album's select-all flag starts at false, and its total image count is recorded
			// under the cover path.
			for (int i = 0; i < mCategoryList.size(); i++) {
				ImageAblum category = mCategoryList.get(i);
				mCategorySelectedAll.put(category.coverPath, false);
				mCategorySelectedCount.put(category.coverPath, category.imageList.size());

			}
			mPhotoCategoryAdapter.loadData(mCategoryList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path out of the try, including the early return.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the album grid finishes the host, which requires mContext to be an Activity.
		// Back on an image grid returns to the albums.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPhotoCategoryGridView.isShown()) {
				((Activity) mContext).finish();
				return true;
			} else if (mPhotoGridView.isShown()) {
				back2PhotoCategory();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back2PhotoCategory() {
		mTopBarLayout.setVisibility(View.GONE);
		mPhotoGridView.setVisibility(View.GONE);
		mBottomLayout.setCheckEnabled(false);
		// Leaving an album disables the select-all check and clears it.
		mBottomLayout.setUnCheck();

		mPhotoCategoryGridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setActivity(Activity activity) {
	}

	@Override
	public boolean hasInit() {
		return mInitialized;
	}

	@Override
	public void initSelected() {
		// mPhotoAdapter is created in init, so before init this method does nothing.
		if (mPhotoAdapter != null) {
			mPhotoAdapter.clearSeletion();
			// All per-album counts and full flags are reset before being rebuilt from the
			// SendContent queue.
			mCategorySelected.clear();
			for (Entry<String, Boolean> entry : mCategorySelectedAll.entrySet()) {
				entry.setValue(false);
			}

			Iterator<Entry<String, SendData>> iterator = SendContent.getInstance().mSendDataList.entrySet().iterator();
			while (iterator.hasNext()) {
				SendData entry = iterator.next().getValue();
				if (entry.baseFile instanceof Image) {
					Image image = (Image) entry.baseFile;
					// Queued images from the last-opened album are re-marked in the adapter.
					if (mCategoryList.get(mLastClickPosition).imageList.contains(image)) {
						mPhotoAdapter.select(image);
					}

					// Counted per album, under its cover path like the other per-album maps.
					String coverPath = image.path;
					// The loop keeps the cover path of the last album with a matching name. With
					// the sorted scan, each name forms one album.
					for (ImageAblum album : mCategoryList) {
						if (TextUtils.equals(album.name, image.ablumName)) {
							coverPath = album.coverPath;
						}
					}
					if (mCategorySelected.get(coverPath) != null) {
						int count = mCategorySelected.get(coverPath);
						mCategorySelected.put(coverPath, count + 1);
					} else {
						mCategorySelected.put(coverPath, 1);
					}
				}
			}

			// For example, an album with 3 images and 3 queued is marked full. Albums with no
			// queued images keep the false set above.
			for (Entry<String, Integer> entry : mCategorySelected.entrySet()) {
				String key = entry.getKey();
				if (entry.getValue().equals(mCategorySelectedCount.get(key))) {
					mCategorySelectedAll.put(key, true);
				} else {
					mCategorySelectedAll.put(key, false);
				}
			}

			// The size > 0 test keeps the check off when nothing is selected and the adapter is
			// empty, where 0 == 0 would otherwise set it.
			if (mPhotoAdapter.getSelection().size() > 0 && mPhotoAdapter.getSelection().size() == mPhotoAdapter.getCount()) {
				mBottomLayout.setChecked(true);
			} else {
				mBottomLayout.setChecked(false);
			}

			// On the album grid the check is disabled and cleared. Inside an album it is enabled.
			if (mPhotoCategoryGridView.getVisibility() == View.VISIBLE) {
				mBottomLayout.setCheckEnabled(false);
				mBottomLayout.setUnCheck();
			} else {
				mBottomLayout.setCheckEnabled(true);
			}
			mPhotoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBack) {
			back2PhotoCategory();
		}
	}

	/**
	 * Unregisters only after init, because the receiver is registered only in init.
	 */
	public void onDestory() {
		if (mInitialized) {
			if (mBroadcastReceiver != null) {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
		}
	}
}
