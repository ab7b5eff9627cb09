/*
 * A frame layout that lists audio files from the media store for selection. init runs once: it
 * inflates the layout, wires the list click listener and bottom bar callback, starts AudioLoadTask
 * through DeviceUtils and registers a receiver for the selection count broadcast. AudioHandler
 * then applies the loaded list. refresh rebuilds the adapter selection from TaskRegistry, and
 * release unregisters the receiver.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.category.DeviceUtils;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.AudioDetailAdapter;
import com.nd.quick.item.AudioItem;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.model.TaskRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 音频视图
 * 
 * 
 */
public final class AudioView extends FrameLayout {

	public static boolean loaded;
	private final int mode = 3;
	private ListView listView;
	private View rootView;
	RelativeLayout contentLayout;
	View loadingView;
	View emptyView;
	RelativeLayout bottomLayout;
	CommBottomLayout bottomBar;
	/**
	 * Filled by the load task on a worker thread, and given to the adapter only when message 3
	 * arrives.
	 */
	List audioItems = new ArrayList();
	AudioDetailAdapter adapter;
	Context context;
	/**
	 * Set at the end of init; until then refresh, release and the receiver do nothing.
	 */
	boolean initialized = false;

	/**
	 * Field initializers run during construction, so both listeners exist before init uses them.
	 */
	private BroadcastReceiver selectionReceiver = new AudioSelectionReceiver(
			this);

	private CommBottomLayout.BottomListener selectionCallback = new AudioSelectionCallback(
			this);

	/**
	 * Instantiates a new audio view.
	 * 
	 * @param context
	 *            the context
	 */
	public AudioView(Context context) {
		super(context);
		this.context = context;
	}

	public static void reset() {
	}

	/**
	 * Inits the.
	 */
	public final void init() {
		if (!initialized) {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.anyshare_activity_audio, null);
			listView = (ListView) rootView.findViewById(R.id.audio_listview);
			contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.audio_parent_layout);
			bottomLayout =  (RelativeLayout) rootView
					.findViewById(R.id.anyshare_audio_bottom_layout);
			bottomBar = (CommBottomLayout) rootView
					.findViewById(R.id.anyshare_bottom_layout);
			bottomBar.setBottomListener(this.selectionCallback);

			loadingView = ViewFactory.createLoadingView(context, contentLayout);
			emptyView = ViewFactory.createEmptyView(context, rootView,
					R.string.myfile_music_nofound);
			// The loading view shows until message 3, and the empty view stays hidden unless that
			// message finds no items.
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter = new AudioDetailAdapter(context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AudioItemClickListener(this));
			addView(rootView);

			DeviceUtils.execute(new AudioLoadTask(this));

			context.registerReceiver(selectionReceiver,
					new IntentFilter("Bcast_Action_Select_Count_Change"));
			initialized = true;
		}
	}

	/**
	 * Refresh.
	 */
	public final void refresh() {
		if (initialized) {
			adapter.clearSelection();
			Set<Map.Entry> items = (Set<Map.Entry>) TaskRegistry.getInstance().items
					.entrySet();

			for (Map.Entry entry : items) {
				TypedEntry item = (TypedEntry) entry.getValue();
				// Every audio entry in the registry is reselected; unlike the apps view, no flag
				// is checked.
				if (item.file instanceof AudioItem) {
					AudioItem info = (AudioItem) item.file;
					adapter.select(info);
				}
			}
			// Requiring a size above 0 keeps the bar unchecked for an empty list, where 0 == 0.
			if (adapter.getSelected().size() > 0
					&& adapter.getSelected().size() == adapter.getCount()) {
				bottomBar.setChecked(true);
			} else {
				bottomBar.setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Release.
	 */
	public final void release() {
		// Without a prior init the receiver was never registered, so unregistering is skipped.
		if (initialized) {
			if (selectionReceiver != null) {
				context.unregisterReceiver(selectionReceiver);
			}
		}
	}

	// 更新界面ui
	public Handler handler = new AudioHandler(this);
}
