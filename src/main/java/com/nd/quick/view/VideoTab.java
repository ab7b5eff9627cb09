/*
 * Lists the device's videos from the external MediaStore in a grid and lets the user pick them for
 * sending through the shared SendContent registry. init builds the views once, shows a loading
 * view and hands loadVideoData to ThreadUtil.executeMore. That method fills videoList and posts
 * UPDATE_VIDEO_UI to the handler, which swaps the loading view for the grid or the no-data view.
 * Item clicks, the bottom bar's select-all callbacks and initSelected keep the adapter's selection
 * and SendContent in step, and onDestory must be called to unregister the receiver that init
 * registers.
 */
package com.nd.quick.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.VideoAdapter;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.SendData;
import com.nd.quick.model.Video;
import com.nd.quick.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTab extends FrameLayout implements BaseTab {

	private Context mContext;
	private View videoView;
	private VideoAdapter videoAdapter;
	private GridView videoGridView;
	private View videoNoDataView;
	private List<Video> videoList = new ArrayList<Video>();
	private View mVideoLoadLayout;
	/**
	 * Set at the end of init so the body runs once; the receiver, initSelected and onDestory check
	 * it so they never touch views or unregister before init has run.
	 */
	private boolean mInitialized = false;
	private CommBottomLayout mBottomLayout;
	
	private RelativeLayout mVideoParentLayout;
	private RelativeLayout mBottomParentLayout;
	
	/**
	 * True during touch scrolling and flinging, false once the grid is idle.
	 */
	protected static boolean isVideoScrolling = false;
	
	public VideoTab(Context context) {
		super(context);
		mContext = context;
	}

	public VideoTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public boolean hasInit() {
		return false;
	}

	@Override
	public void init() {
		if (!mInitialized) {
			videoView = LayoutInflater.from(mContext).inflate(R.layout.anyshare_activity_video, null);
			videoGridView = (GridView) videoView.findViewById(R.id.myfile_video_gridview);
			mVideoParentLayout = (RelativeLayout) videoView.findViewById(R.id.video_parent_layout);
			mBottomParentLayout = (RelativeLayout) videoView.findViewById(R.id.anyshare_video_bottom_layout);
			mBottomLayout = (CommBottomLayout) videoView.findViewById(R.id.anyshare_bottom_layout);
			mBottomLayout.setBottomListener(mBottomLayoutListener);
			
			mVideoLoadLayout = ViewFactory.getNomalErrInfoView(mContext,
					mVideoParentLayout, 1);
			videoNoDataView = ViewFactory.getNoDataInfoView(mContext,
					mVideoParentLayout, 0, R.string.myfile_video_nofound);
			
			// Stays visible until the handler receives UPDATE_VIDEO_UI.
			mVideoLoadLayout.setVisibility(View.VISIBLE);
			videoNoDataView.setVisibility(View.GONE);
			videoAdapter = new VideoAdapter(mContext);
			videoGridView.setAdapter(videoAdapter);
			setVideoGridViewListener();
			addView(videoView);
			// The query and thumbnail work run through ThreadUtil; results reach the views only
			// through the handler's message.
			ThreadUtil.executeMore(new Runnable() {
				
				@Override
				public void run() {
					loadVideoData();
				}
			});
			// Unregistered only by onDestory, which skips it when init never ran.
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(
					"Bcast_Action_Select_Count_Change"));
			mInitialized = true;
		}
	}
	
	private void setVideoGridViewListener() {

		videoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// The flag is static, so it is shared by every VideoTab. Idle redraws the grid.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isVideoScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isVideoScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isVideoScrolling = false;
					videoAdapter.notifyDataSetChanged();
					break;
				}
			}
		});

		videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int pos, long id) {
				// pos indexes videoList directly, which holds because the adapter is loaded with
				// this same list in the same order.
				Video data = videoList.get(pos);
				if (data == null) {
					Toast.makeText(mContext, R.string.myfile_err_text,
							Toast.LENGTH_SHORT).show();
				} else {
					List<Video> seletion = videoAdapter.getSelection();
					ImageView chekView = (ImageView) view.findViewById(R.id.myfile_check_icon);
					// A second click on a selected video undoes the pick: SendContent, the adapter
					// and the check icon are cleared, and select-all is always unchecked.
					if (seletion.contains(data)) {
						SendContent.getInstance().removeSendData(data);
						videoAdapter.deselect(data);
						chekView.setImageDrawable(null);
						mBottomLayout.setChecked(false);
					} else {
						// Adds straight to the list the adapter returns, so the adapter sees the
						// new pick without a select call.
						seletion.add(data);
						SendContent.getInstance().addSendData(data);
						chekView.setImageResource(R.drawable.common_checkbox_checked);
						// With 5 videos, the fifth pick makes the sizes equal and checks
						// select-all; any smaller count instead calls
						// AppUtils.updateSelectedCount.
						if(seletion.size() == videoAdapter.getCount()){
							mBottomLayout.setChecked(true);
						}else{
							AppUtils.updateSelectedCount(mContext);
						}
					}
				}
			}
		});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mInitialized) {
				mBottomLayout.setSelectedCount();
			}
		}
	};
	
	private CommBottomLayout.BottomListener mBottomLayoutListener = new CommBottomLayout.BottomListener() {
		
		@Override
		public void unselectAll() {
			// SendContent gets the selection before the adapter's deselectAll runs, so it still
			// sees every picked video.
			SendContent.getInstance().dataDeselectedAll(videoAdapter.getSelection());
			videoAdapter.deselectAll();
		}
		
		@Override
		public void selectAll() {
			// The reverse order: the adapter fills its selection first, then SendContent receives
			// the full list.
			videoAdapter.selectAll();
			SendContent.getInstance().dataSelectedAll(videoAdapter.getSelection());
			
		}
	};
	

	@SuppressLint("NewApi")
	private void loadVideoData() {
		Cursor cursor = null;
		try {
			// Cleared first so a second load does not append duplicates.
			videoList.clear();
			// A null projection returns every column; rows are sorted by the title column.
			cursor = mContext.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
					null, "title");
			
			

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					int id = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

					String name = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));

					int duration = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					
					Video mv = new Video();
					
					Bitmap thumbnail = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
					// A MICRO_KIND thumbnail is fetched by row id, then cropped and scaled to 100
					// by 100; when none exists the cover stays null.
					thumbnail = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id,
							MediaStore.Video.Thumbnails.MICRO_KIND, options);
					if(thumbnail != null){
						thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 100, 100);
					}
					mv.id = String.valueOf(id);
					mv.path = path;
					mv.duration = duration;
					mv.name = name;
					mv.cover = thumbnail;
					mv.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					videoList.add(mv);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Sent even when the query returns no rows or fails, so the loading view is still
		// replaced, in that case by the no-data view.
		handler.sendEmptyMessage(UPDATE_VIDEO_UI);
	}

	public final static int INIT_VIDEO_DATA = 0x01;
	/**
	 * Message code sent by loadVideoData and handled by handler.
	 */
	private final int UPDATE_VIDEO_UI = 0x02;
	

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void setActivity(Activity act) {

	}

	/**
	 * Rebuilds the adapter's selection from SendContent's map, taking only entries whose file is a
	 * Video, so picks recorded in SendContent appear in this grid.
	 */
	public void initSelected(){
		if(mInitialized){
			videoAdapter.clearSeletion();
			for (Map.Entry<String, SendData> entry : SendContent.getInstance().mSendDataList
					.entrySet()) {
				SendData data = entry.getValue();
				if (data.baseFile instanceof Video) {
					videoAdapter.select((Video)data.baseFile);
				}
			}
			// The size check keeps select-all unchecked for an empty grid, where 0 selected would
			// otherwise equal a count of 0.
			if(videoAdapter.getSelection().size() > 0 && videoAdapter.getSelection().size()==videoAdapter.getCount()){
				mBottomLayout.setChecked(true);
			}else{
				mBottomLayout.setChecked(false);
			}
			videoAdapter.notifyDataSetChanged();
		}
	}
	
	public void onDestory(){
		if(mInitialized && mBroadcastReceiver != null){
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructed this
	 * view.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_VIDEO_UI:
				mVideoLoadLayout.setVisibility(View.GONE);
				// An empty list, from no rows or a failed query, shows the no-data view and leaves
				// the adapter unloaded.
				if (videoList.size() == 0) {
					videoNoDataView.setVisibility(View.VISIBLE);
				} else {
					videoNoDataView.setVisibility(View.GONE);
					videoAdapter.loadData(videoList);
					mVideoParentLayout.setVisibility(View.VISIBLE);
					mBottomParentLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
}
