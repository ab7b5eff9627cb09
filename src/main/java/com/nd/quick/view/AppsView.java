/*
 * A frame layout that shows the device's user apps in a grid for selection. init runs once: it
 * inflates the layout, wires the grid click listener and bottom bar callback, starts
 * AppListLoadTask on a worker and registers a receiver for the selection count broadcast. Results
 * come back through the handler field. refresh rebuilds the adapter selection from TaskRegistry,
 * and release unregisters the receiver, so release belongs after init.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.AppGridAdapter;
import com.nd.quick.item.AppItem2;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.model.TaskRegistry;
import com.nd.quick.util.PackageSizeCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用列表视图
 * 
 * 
 */
public final class AppsView extends FrameLayout {
	GridView appsGrid;

	AppGridAdapter adapter;

	Context context;
	View loadingView;
	View emptyView;
	CommBottomLayout bottomBar;

	/**
	 * Keeps init from running twice, and stops refresh, release and the receiver from touching
	 * views that do not exist yet.
	 */
	boolean initialized = false;

	/**
	 * Starts as an empty list and is replaced by the loader's user group.
	 */
	List userApps = new ArrayList();
	PackageSizeCalculator loader;
	Map appGroups;
	private RelativeLayout parentLayout;
	RelativeLayout bottomLayout;

	private BroadcastReceiver selectionReceiver = new SelectionReceiver(this);

	/**
	 * Instantiates a new apps view.
	 * 
	 * @param context
	 *            the context
	 */
	public AppsView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inits the.
	 */
	public final void init() {
		if (!initialized) {
			this.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			View appsView = LayoutInflater.from(context).inflate(
					R.layout.anyshare_activity_app, null);
			parentLayout = (RelativeLayout) appsView
					.findViewById(R.id.app_parent_layout);
			bottomLayout = (RelativeLayout) appsView
					.findViewById(R.id.anyshare_app_bottom_layout);
			appsGrid = (GridView) appsView.findViewById(R.id.apps_grid);
			bottomBar = (CommBottomLayout) appsView
					.findViewById(R.id.anyshare_bottom_layout);
			// selectionCallback is a field initializer, so it is already set during construction,
			// before init reads it here.
			this.bottomBar.setBottomListener(this.selectionCallback);

			this.loadingView = ViewFactory.getNomalErrInfoView(context, parentLayout, 1);
			this.emptyView = ViewFactory.getNoDataInfoView(context, parentLayout, 0,
					R.string.contacts_not_exist);
			this.loadingView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);

			adapter = new AppGridAdapter(context);
			appsGrid.setAdapter(adapter);

			appsGrid.setOnItemClickListener(new AppGridClickListener(this));
			addView(appsView);

			// 加载app列表
			ThreadUtil.executeMore(new AppListLoadTask(this));

			context.registerReceiver(selectionReceiver,
					new IntentFilter("Bcast_Action_Select_Count_Change"));

			initialized = true;
		}
	}

	private CommBottomLayout.BottomListener selectionCallback = new AppSelectionCallback(
			this);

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
				if (item.file instanceof AppItem2) {
					AppItem2 app = (AppItem2) item.file;
					// Registry apps carrying the selected flag, which the loader sets on system
					// apps, are not reselected here.
					if (!app.selected) {
						adapter.select(app);
					}
				}
			}
			// With no items both sizes are 0, so the size > 0 test keeps the bar unchecked for an
			// empty grid.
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
	 * Reset.
	 */
	public static void reset() {
	}

	/**
	 * Release.
	 */
	public final void release() {
		if (initialized) {
			if (selectionReceiver != null) {
				context.unregisterReceiver(selectionReceiver);
			}
		}
	}

	// 处理应用列表加载完成的消息
	Handler handler = new AppsHandler(this);
}
