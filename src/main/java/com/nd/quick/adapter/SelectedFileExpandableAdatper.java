/*
 * Drives an expandable list of send groups, each with a header showing the category name, item
 * count and a group check box, and child rows showing an item's icon, name, size or value, and
 * check box. mSelectedList holds the chosen SendData items. Tapping a group header moves all of
 * its children into or out of that list and flips the group's entry in mGroupSelected, which
 * loadData sets to true for every group. Child icons are cached in imageCache under a per-type
 * string key that is also stored as the icon view's tag, so a late load is shown only if the row
 * still has that key. mSelected keeps a per-group selected count, copied from mSelectedCount when
 * a group is selected.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.model.SendData;
import com.nd.quick.model.SendDataGroup;
import com.nd.quick.utils.AppManagerUtil;
import com.nd.quick.utils.AppUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedFileExpandableAdatper extends BaseExpandableListAdapter {
	/**
	 * Replaced by loadData; the count and view methods index into it by group position.
	 */
	private List<SendDataGroup> mDataGroups;

	private LayoutInflater mInflater;
	private Context mContext;
	protected Handler mHandler = new Handler();

	/**
	 * Items chosen for sending; membership is tested with contains and remove, so it relies on
	 * SendData equality.
	 */
	private List<SendData> mSelectedList;
	/**
	 * Keyed by the same string that getChildView puts in the icon tag; soft references let bitmaps
	 * be dropped under memory pressure, after which loadIcon runs again.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	// 已选择文件数目
	private HashMap<Integer, Integer> mSelectedCount = new HashMap<Integer, Integer>();
	// 已选择文件数目
	private HashMap<Integer, Integer> mSelected = new HashMap<Integer, Integer>();

	/**
	 * Used so a header tap expands its group before the selection toggles.
	 */
	private ExpandableListView mSelectedFileList;

	/**
	 * Maps group position to whether the group shows as fully selected; getGroupView unboxes the
	 * value, so every displayed group needs an entry from loadData or setmGroupSelected.
	 */
	private HashMap<Integer, Boolean> mGroupSelected = new HashMap<Integer, Boolean>();

	public SelectedFileExpandableAdatper(Context context,ExpandableListView selectedFileList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataGroups = new ArrayList<SendDataGroup>();
		mSelectedList = new ArrayList<SendData>();
		mSelectedFileList = selectedFileList;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();

	}

	/**
	 * Marks positions 0 to size-1 as selected; entries for higher positions left from an earlier,
	 * longer list stay in the map.
	 */
	public void loadData(List<SendDataGroup> dataGroups) {
		mDataGroups = dataGroups;
		for (int i = 0; i < mDataGroups.size(); i++) {
			mGroupSelected.put(i, true);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mDataGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDataGroups.get(groupPosition).dataList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataGroups.get(groupPosition).dataList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mDataGroups.get(groupPosition).id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public HashMap<Integer, Boolean> getmGroupSelected() {
		return mGroupSelected;
	}

	public void setmGroupSelected(HashMap<Integer, Boolean> mGroupSelected) {
		this.mGroupSelected = mGroupSelected;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.anyshare_adapter_selected_file_group, null);
			holder = new ViewHolder();
			holder.categoryName = (TextView) convertView
					.findViewById(R.id.selected_file_category);
			holder.selectedLayout = (LinearLayout) convertView
					.findViewById(R.id.selected_file_selected_layout);
			holder.groupSelected = (ImageView) convertView
					.findViewById(R.id.selected_file_group_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int groupPos = groupPosition;
		String categoryName = mDataGroups.get(groupPosition).name;
		holder.categoryName.setText(categoryName + "("
				+ mDataGroups.get(groupPosition).dataList.size() + ")");

		// The tag records which group this header currently shows, so the click handler can tell
		// whether the header still belongs to groupPos.
		holder.selectedLayout.setTag(groupPosition);
		if (mGroupSelected.get(groupPos)) {
			showChecked(holder);
		} else {
			showUnchecked(holder);
		}

		holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mSelectedFileList.expandGroup(groupPos);

				// Positions 0 to 5 call selectedAll with the group's current flag; higher
				// positions skip it but still have their flag flipped below.
				switch (groupPos) {

				case 0:
					selectedAll(mGroupSelected.get(groupPos), groupPos);

					break;
				case 1:
					selectedAll(mGroupSelected.get(groupPos), groupPos);

					break;
				case 2:
					selectedAll(mGroupSelected.get(groupPos), groupPos);

					break;
				case 3:
					selectedAll(mGroupSelected.get(groupPos), groupPos);

					break;
				case 4:
					selectedAll(mGroupSelected.get(groupPos), groupPos);

					break;
				case 5:
					selectedAll(mGroupSelected.get(groupPos), groupPos);

					break;

				default:
					break;
				}

				// The flag flips after the children are toggled; e.g. a selected group 2 becomes
				// false, and its box shows unchecked if the header still shows group 2.
				if (mGroupSelected.get(groupPos)) {
					mGroupSelected.put(groupPos, false);
					if (groupPos == (Integer)v.getTag()) {
						
						showUnchecked(holder);
					}
					
				} else {
					mGroupSelected.put(groupPos, true);
					if (groupPos == (Integer)v.getTag()) {
						showChecked(holder);
					} 
					
				}
				// Rebinds the child rows so their check boxes match the updated selected list.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private void showUnchecked(ViewHolder holder) {
		holder.groupSelected
				.setImageResource(R.drawable.common_checkbox_uncheck);
	}

	private void showChecked(ViewHolder holder) {
		holder.groupSelected
				.setImageResource(R.drawable.common_checkbox_checked);
	}

	/**
	 * Removing children leaves items from other groups untouched; adding skips items already
	 * present, so there are no duplicates. The count copied from mSelectedCount is null when no
	 * count was set for that group.
	 */
	private void selectedAll(boolean isSelectedAll, int groupPosition) {
		// 全选了，全不选
		if (isSelectedAll) {
			List<SendData> list = mDataGroups.get(groupPosition).dataList;
			for (SendData data : list) {
				mSelectedList.remove(data);
			}
			mSelected.put(groupPosition, 0);
		} else {
			// 全不选了，全选
			List<SendData> list = mDataGroups.get(groupPosition).dataList;
			for (SendData data : list) {
				if (!mSelectedList.contains(data)) {
					mSelectedList.add(data);
				}
			}
			mSelected.put(groupPosition, mSelectedCount.get(groupPosition));
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.anyshare_adapter_selected_file_child, null);
			holder = new ViewHolder();
			holder.fileIcon = (ImageView) convertView
					.findViewById(R.id.selected_file_icon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.selected_file_name);
			holder.fileValue = (TextView) convertView
					.findViewById(R.id.selected_file_value);
			holder.fileSelected = (ImageView) convertView
					.findViewById(R.id.selected_file_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SendData data = mDataGroups.get(groupPosition).dataList
				.get(childPosition);

		String name = data.baseFile.name;
		String value = Formatter.formatFileSize(
				mContext, data.baseFile.size);
		// The default key joins id and path. Apps use the id alone. Contacts use id and value, and
		// show the value in place of a size. Files use name and path. For apps and files, loadIcon
		// caches under the same key forms.
		String key = data.baseFile.id + "_" + data.baseFile.path;
		switch (data.type) {
		case APP:
			key = data.baseFile.id;
			break;
		case CONTACT:
			value = data.baseFile.value;
			key = data.baseFile.id + "_" + data.baseFile.value;
			break;
		case FILE:
			key = data.baseFile.name + "_" + data.baseFile.path;
			break;

		default:
			break;
		}
		// Tagging the icon with the key lets a pending load check that this row still shows the
		// same item.
		holder.fileIcon.setTag(key);

		// A hit whose bitmap is still held is shown directly; a miss or cleared reference starts
		// loadIcon.
		SoftReference<Bitmap> softReference = imageCache.get(key);
		if (softReference != null && softReference.get() != null) {
			holder.fileIcon.setImageBitmap(softReference.get());
		} else {
			loadIcon(holder, data);
		}
		holder.fileName.setText(name);
		holder.fileValue.setText(value);

		// The check state is read from the selected list, so it reflects group toggles after
		// notifyDataSetChanged.
		if (mSelectedList.contains(data)) {
			holder.fileSelected
					.setImageResource(R.drawable.common_checkbox_checked);

		} else {
			holder.fileSelected
					.setImageResource(R.drawable.common_checkbox_uncheck);

		}
		return convertView;
	}

	/**
	 * Shows a per-type default icon at once, then runs a task through ThreadUtil that posts the
	 * decode to mHandler. A non-null result is cached and shown only if the icon tag still equals
	 * the key.
	 */
	private void loadIcon(final ViewHolder holder, final SendData data) {
		final String id = data.baseFile.id;
		final String filePath = data.baseFile.path;
		final String name = data.baseFile.name;
		setDefaultIcon(holder, data);
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						Bitmap bitmap = null;
						String key = id + "_" + filePath;

						switch (data.type) {

						case MUSIC:
							bitmap = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.anyshare_ic_comm_music);
							break;

						// The id is parsed as a long for the media store thumbnail lookup, so a
						// non-numeric id throws NumberFormatException; the result is scaled to 100
						// by 100.
						case VIDEO:
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inDither = false;
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							bitmap = android.media.ThumbnailUtils
									.extractThumbnail(
											MediaStore.Video.Thumbnails
													.getThumbnail(
															mContext.getContentResolver(),
															Long.valueOf(id),
															MediaStore.Images.Thumbnails.MICRO_KIND,
															options), 100, 100);

							break;
						case PHOTO:
							bitmap = com.nd.quick.utils.ThumbnailUtils.getBitmapThumbnail(mContext,
									filePath, R.drawable.wallpaper_loading);
							break;

						// Apps are keyed by package id alone; when no icon drawable is found,
						// bitmap stays null and nothing is cached.
						case APP:
							key = id;
							Drawable drawable = AppManagerUtil
									.getApkIconByPkgName(mContext, id);
							if (drawable != null) {
								bitmap = AppUtils.drawableToBitmap(drawable);
							}
							break;

						case FILE:
							key = name + "_" + filePath;
							bitmap = AppUtils.drawableToBitmap(AppUtils
									.initFileIcon(filePath, mContext));
							break;

						default:
							break;
						}
						// Only non-null bitmaps are cached, so a failed load is tried again the
						// next time the row is bound.
						if (bitmap != null) {
							imageCache.put(key, new SoftReference<Bitmap>(
									bitmap));
						}

						// The tag comparison skips rows reused for another item while the decode
						// was pending.
						if (key.equals(holder.fileIcon.getTag())
								&& imageCache.get(key) != null) {
							holder.fileIcon.setImageDrawable(null);
							holder.fileIcon.setImageBitmap(imageCache.get(key)
									.get());
						}
					}
				});

			}
		});

	}

	/**
	 * Gives each type an immediate icon; files get a drawable chosen by the type AppUtils derives
	 * from the path, and other types keep whatever the reused view last showed.
	 */
	private void setDefaultIcon(ViewHolder holder, SendData data) {
		switch (data.type) {

		case MUSIC:
			holder.fileIcon
					.setImageResource(R.drawable.anyshare_ic_comm_music);
			break;

		case VIDEO:
			holder.fileIcon
					.setImageResource(R.drawable.anyshare_ic_comm_video);
			break;
		case PHOTO:
			holder.fileIcon
					.setImageResource(R.drawable.wallpaper_loading);
			break;

		case APP:
			holder.fileIcon.setImageResource(R.drawable.anyshare_ic_comm_pkg);
			break;

		case FILE:
			int fileType = AppUtils.fileType(data.baseFile.path);
			holder.fileIcon.setImageDrawable(AppUtils.getIconDrawable(
					fileType, mContext.getResources()));
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by group and child rows; each inflation fills only its own layout's fields, so group
	 * holders leave the child fields null and child holders leave the group fields null.
	 */
	public static class ViewHolder {
		public TextView categoryName;

		public LinearLayout selectedLayout;
		public ImageView groupSelected;

		public ImageView fileIcon;
		public TextView fileName;
		public TextView fileValue;
		public ImageView fileSelected;
	}

	/**
	 * Returns the live list itself, so callers that change it change which rows show as checked.
	 */
	public List<SendData> getSelectedList() {
		return mSelectedList;
	}

	/**
	 * Replaces the list that drives check states; rows do not update until the adapter is
	 * notified.
	 */
	public void setSelectedList(List<SendData> selectedList) {
		mSelectedList = selectedList;
	}

	public HashMap<Integer, Integer> getmSelectedCount() {
		return mSelectedCount;
	}

	/**
	 * Supplies the per-group counts that selectedAll copies into mSelected when it selects a whole
	 * group.
	 */
	public void setmSelectedCount(HashMap<Integer, Integer> mSelectedCount) {
		this.mSelectedCount = mSelectedCount;
	}

	public HashMap<Integer, Integer> getmSelected() {
		return mSelected;
	}

	public void setmSelected(HashMap<Integer, Integer> mSelected) {
		this.mSelected = mSelected;
	}

}
