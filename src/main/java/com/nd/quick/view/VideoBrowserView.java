/*
 * A video picker view: one grid of every media-store video with a thumbnail. Selection is kept in
 * the adapter and mirrored in the global TaskRegistry. init inflates the layout, wires the scroll,
 * click and bottom-bar listeners, starts VideoLoadTask through ThreadUtil.executeMore and
 * registers VideoSelectReceiver. loadVideos fills videos and posts message 2 to handler. There are
 * no buckets, so select-all and refreshSelection act on the whole list, and unregister undoes the
 * receiver registration.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.VideoListAdapter;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.item.VideoItem2;
import com.nd.quick.model.TaskRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class VideoBrowserView extends FrameLayout {
    private final int type = 2;
    /**
     * Loaded videos in title order, cleared at the start of each load.
     */
    List videos = new ArrayList();
    boolean initialized = false;
    private View rootView;
    /**
     * Static, so all VideoBrowserView instances share it.
     */
    protected static boolean scrolling = false;
    View loadingView;
    View emptyView;
    RelativeLayout parentLayout;
    RelativeLayout bottomLayout;
    CommBottomLayout bottomBar;
    private BroadcastReceiver selectReceiver = new VideoSelectReceiver(this);
    Context context;
    VideoListAdapter videoAdapter;
    private GridView videoGrid;
    private CommBottomLayout.BottomListener selectionListener = new VideoSelectionCallback(this);
    public Handler handler = new VideoLoadHandler(this);

    public VideoBrowserView(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public static void noop() {
    }

    // Reads all videos from the media store with their thumbnails, then notifies the handler.
    static void loadVideos(VideoBrowserView view) {
        // One VideoItem2 is read per row. Any exception, such as a missing column, ends the loop
        // and leaves the list holding the rows read so far.
        Cursor cursor = null;
        try {
            view.videos.clear();
            cursor = view.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    VideoItem2 video = new VideoItem2();
                    // The options ask for an undithered ARGB_8888 bitmap. A micro thumbnail is
                    // fetched for each row here, so load time grows with the number of videos.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(view.context.getContentResolver(),
                            mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                    // getThumbnail can return null, and such videos keep a null bitmap. Other
                    // thumbnails are cropped and scaled to 100 by 100 pixels.
                    if (thumbnail != null) {
                        thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 100, 100);
                    }
                    video.id = String.valueOf(mediaId);
                    video.path = filePath;
                    video.duration = duration;
                    video.name = fileName;
                    video.bitmap = thumbnail;
                    video.size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                    view.videos.add(video);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Sent after every load, with or without rows, and after a failed one, so the loading
        // view always goes away.
        view.handler.sendEmptyMessage(2);
    }

    /**
     * Calls after the first do nothing. The loading view stays visible until the handler's message
     * arrives.
     */
    public final void init() {
        if (!initialized) {
            rootView = LayoutInflater.from(context).inflate(R.layout.anyshare_activity_video, null);
            videoGrid = (GridView) rootView.findViewById(R.id.myfile_video_gridview);
            parentLayout = (RelativeLayout) rootView.findViewById(R.id.video_parent_layout);
            bottomLayout = (RelativeLayout) rootView.findViewById(R.id.anyshare_video_bottom_layout);
            bottomBar = (CommBottomLayout) rootView.findViewById(R.id.anyshare_bottom_layout);
            bottomBar.setBottomListener(selectionListener);
            loadingView = ViewFactory.getNomalErrInfoView(context, parentLayout, 1);
            emptyView = ViewFactory.getNoDataInfoView(context, parentLayout, 0, R.string.myfile_video_nofound);

            loadingView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);

            videoAdapter = new VideoListAdapter(context);
            videoGrid.setAdapter(videoAdapter);
            videoGrid.setOnScrollListener(new VideoScrollListener(this));
            videoGrid.setOnItemClickListener(new VideoClickListener(this));
            addView(rootView);

            // The loader starts after videoAdapter exists.
            ThreadUtil.executeMore(new VideoLoadTask(this));
            context.registerReceiver(selectReceiver, new IntentFilter("Bcast_Action_Select_Count_Change"));
            initialized = true;
        }
    }

    /**
     * Re-selects every video registered in TaskRegistry; it does nothing before init.
     */
    public final void refreshSelection() {
        if (initialized) {
            videoAdapter.clearSelection();
            final Iterator iter = TaskRegistry.getInstance().items.entrySet().iterator();
            while (iter.hasNext()) {
                final TypedEntry task = (TypedEntry) ((Map.Entry) iter.next()).getValue();
                if (task.file instanceof VideoItem2) {
                    videoAdapter.select((VideoItem2) task.file);
                }
            }
            // The box is checked only when at least one video is selected and all are. With zero
            // videos it stays unchecked.
            if (videoAdapter.getSelected().size() <= 0 || videoAdapter.getSelected().size() != videoAdapter.getCount()) {
                bottomBar.setChecked(false);
            } else {
                bottomBar.setChecked(true);
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Call this once, after init; Context.unregisterReceiver throws for a receiver that is no
     * longer registered.
     */
    public final void unregister() {
        if (initialized && selectReceiver != null) {
            context.unregisterReceiver(selectReceiver);
        }
    }
}
