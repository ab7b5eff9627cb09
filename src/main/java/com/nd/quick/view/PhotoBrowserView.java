/*
 * A photo picker view with two screens in one layout: a grid of media-store buckets and a grid of
 * the photos in the chosen bucket. init must run first; it inflates the layout, wires the listener
 * classes, starts LoadImagesTask and registers SelectReceiver. Selection is kept in three places
 * that must agree: the photo adapter's selected list for the open bucket, the global TaskRegistry,
 * and per-bucket maps keyed by each group's folderName. refreshSelection rebuilds the adapter list
 * and the maps from TaskRegistry, and unregister undoes the receiver registration.
 */
package com.nd.quick.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.category.DeviceUtils;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.PhotoCategoryAdapter;
import com.nd.quick.adapter.PhotoGridAdapter;
import com.nd.quick.item.ImageItem;
import com.nd.quick.item.MediaCategory;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.model.TaskRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhotoBrowserView extends FrameLayout implements View.OnClickListener {
    public final int type = 1;
    private final int kind = 3;
    /**
     * Buckets in media-store order, filled by LoadImagesTask. An index into this list matches a
     * position in the category grid.
     */
    List groups = new ArrayList();
    /**
     * Keyed by group folderName; the value is true when every photo in that bucket is selected.
     * LoadImagesTask puts a false entry for each group it builds.
     */
    Map bucketChecked = new HashMap();
    Map bucketCounts = new HashMap();
    /**
     * Working map for refreshSelection: the number of registered photos per bucket key, compared
     * against bucketCounts.
     */
    private Map bucketTally = new HashMap();
    /**
     * Set at the end of init. It blocks a second init and gates unregister and SelectReceiver.
     */
    boolean initialized = false;
    private BroadcastReceiver selectReceiver = new SelectReceiver(this);
    Context context;
    private View contentView;
    private CommBottomLayout.BottomListener selectionListener = new SelectionCallback(this);
    public Handler handler = new UpdateHandler(this);
    RelativeLayout topBarLayout;
    private LinearLayout backLayout;
    TextView recordCountText;
    GridView categoryGrid;
    GridView photoGrid;
    RelativeLayout parentLayout;
    RelativeLayout bottomLayout;
    CommBottomLayout bottomBar;
    View loadingView;
    View emptyView;
    PhotoCategoryAdapter categoryAdapter;
    PhotoGridAdapter photoAdapter;
    /**
     * folderName of the open bucket, used as the key into bucketChecked.
     */
    String currentPath;
    /**
     * Index into groups of the open bucket; it stays 0 until a bucket is tapped.
     */
    int selectedPosition;

    public PhotoBrowserView(final Context context) {
        super(context);
        this.context = context;
    }

    public static void noop() {
    }

    /**
     * Returns to the bucket grid. Select-all is disabled and its box cleared, matching
     * SelectionCallback, which acts only while the photo grid is shown.
     */
    private void showCategories() {
        topBarLayout.setVisibility(GONE);
        photoGrid.setVisibility(GONE);
        bottomBar.setSelectAllEnabled(false);
        bottomBar.setCheckBoxUnchecked();
        categoryGrid.setVisibility(VISIBLE);
    }

    /**
     * Calls after the first do nothing. The loading view stays visible until UpdateHandler
     * receives message 3 from LoadImagesTask.
     */
    public final void init() {
        if (!initialized) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            contentView = LayoutInflater.from(context).inflate(R.layout.anyshare_activity_photo, null);
            topBarLayout = (RelativeLayout) contentView.findViewById(R.id.photo_top_bar_layout);
            backLayout = (LinearLayout) contentView.findViewById(R.id.photo_back);
            recordCountText = (TextView) contentView.findViewById(R.id.photo_record_count);
            categoryGrid = (GridView) contentView.findViewById(R.id.myfile_photo_category_gridview);
            photoGrid = (GridView) contentView.findViewById(R.id.myfile_photo_gridview);
            parentLayout = (RelativeLayout) contentView.findViewById(R.id.photo_parent_layout);
            bottomLayout = (RelativeLayout) contentView.findViewById(R.id.anyshare_photo_bottom_layout);
            bottomBar = (CommBottomLayout) contentView.findViewById(R.id.anyshare_bottom_layout);
            bottomBar.setBottomListener(selectionListener);

            loadingView = ViewFactory.createLoadingView(context, parentLayout);
            emptyView = ViewFactory.createEmptyView(context, contentView, R.string.myfile_photo_nofound);
            loadingView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);

            categoryAdapter = new PhotoCategoryAdapter(context);
            categoryGrid.setAdapter(categoryAdapter);
            photoAdapter = new PhotoGridAdapter(context);
            photoGrid.setAdapter(photoAdapter);
            categoryGrid.setOnItemClickListener(new CategoryClickListener(this));
            photoGrid.setOnItemClickListener(new PhotoClickListener(this));
            backLayout.setOnClickListener(this);
            addView(contentView);
            // Loading starts after the adapters exist, because LoadImagesTask hands groups to
            // categoryAdapter.
            DeviceUtils.execute(new LoadImagesTask(this));
            context.registerReceiver(selectReceiver, new IntentFilter("Bcast_Action_Select_Count_Change"));
            initialized = true;
        }
    }

    /**
     * Rebuilds the adapter selection and the bucket flags from TaskRegistry. It does nothing
     * before init, while photoAdapter is still null.
     */
    public final void refreshSelection() {
        if (photoAdapter != null) {
            photoAdapter.clearSelection();
            bucketTally.clear();

            // Every bucket flag starts false. Only buckets found to be fully registered below are
            // set back to true.
            final Iterator flags = bucketChecked.entrySet().iterator();
            while (flags.hasNext()) {
                ((Map.Entry) flags.next()).setValue(false);
            }

            for (Map.Entry taskEntry : (Set<Map.Entry>) TaskRegistry.getInstance().items.entrySet()) {
                final TypedEntry task = (TypedEntry) taskEntry.getValue();
                if (task.file instanceof ImageItem) {
                    final ImageItem image = (ImageItem) task.file;
                    // Only the open bucket's own registered photos are selected.
                    if (((MediaCategory) groups.get(selectedPosition)).files.contains(image)) {
                        photoAdapter.select(image);
                    }
                    // Tallied per bucket, under its key like bucketChecked and bucketCounts.
                    String bucketKey = image.path;
                    // The photo's bucket is found by matching the bucket name stored in key
                    // against each group's name. If no group matches, the photo's own path stays
                    // the key, and that path equals a folderName only for a bucket's first photo.
                    for (Object group : groups) {
                        if (TextUtils.equals(((MediaCategory) group).name, image.key)) {
                            bucketKey = ((MediaCategory) group).folderName;
                        }
                    }
                    // Example: two registered photos in the bucket keyed P give the tally {P: 1}
                    // and then {P: 2}.
                    if (bucketTally.get(bucketKey) == null) {
                        bucketTally.put(bucketKey, 1);
                    } else {
                        int tally = (Integer) bucketTally.get(bucketKey);
                        bucketTally.put(bucketKey, tally + 1);
                    }
                }
            }

            final Iterator tallies = bucketTally.entrySet().iterator();
            while (tallies.hasNext()) {
                Map.Entry e = (Map.Entry) tallies.next();
                String bucketKey = (String) e.getKey();
                // Integer.equals compares values. With bucketCounts {P: 2}, a tally of 2 sets P to
                // true and a tally of 1 sets it to false. Buckets with no registered photos keep
                // the false set earlier.
                if (e.getValue().equals(bucketCounts.get(bucketKey))) {
                    bucketChecked.put(bucketKey, true);
                } else {
                    bucketChecked.put(bucketKey, false);
                }
            }

            // The box is checked only when the open bucket has at least one selected photo and all
            // of its photos are selected. An empty bucket stays unchecked.
            if (photoAdapter.getSelected().size() <= 0 || photoAdapter.getSelected().size() != photoAdapter.getCount()) {
                bottomBar.setChecked(false);
            } else {
                bottomBar.setChecked(true);
            }
            // Select-all is usable only on the photo screen, as in showCategories.
            if (categoryGrid.getVisibility() == VISIBLE) {
                bottomBar.setSelectAllEnabled(false);
                bottomBar.setCheckBoxUnchecked();
            } else {
                bottomBar.setSelectAllEnabled(true);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Call this once, after init. initialized is never reset, and Context.unregisterReceiver
     * throws for a receiver that is no longer registered.
     */
    public final void unregister() {
        if (initialized && selectReceiver != null) {
            context.unregisterReceiver(selectReceiver);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == backLayout) {
            showCategories();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back finishes the host Activity from the bucket screen, which needs context to
                // be an Activity. From the photo screen it returns to the buckets. Any other key
                // goes to FrameLayout.
                if (categoryGrid.isShown()) {
                    ((Activity) context).finish();
                    return true;
                } else if (photoGrid.isShown()) {
                    showCategories();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
