/*
 * Lists the device's audio tracks from MediaStore, lets the user tap rows to toggle them for
 * sending, and mirrors every toggle into the shared SendContent singleton while keeping the bottom
 * bar's select-all box and count in step. init builds the view once, queries on a worker thread,
 * and posts a message to the handler, which swaps the loading view for the list or the no-data
 * view. initSelected rebuilds the adapter's selection from SendContent's map. onDestory
 * unregisters the receiver that init registered.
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.AudioAdapter;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.Audio;
import com.nd.quick.model.SendData;
import com.nd.quick.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioTab extends FrameLayout implements BaseTab {
    private Context mContext;
    private View musicView;
    /* 音频View相关 */
    private ListView musicListView;
    private RelativeLayout mMusicParentLayout;
    private RelativeLayout mBottomParentLayout;
    private View mMusicLoadLayout;
    private View mMusicNoDataView;

    /**
     * Message code shared by the sendEmptyMessage in loadAudioData and the switch in handler; both
     * must use the same value.
     */
    private final int UPDATE_AUDIO_DETAIL_LIST = 3;
    /**
     * Filled on the worker thread by loadAudioData and passed to the adapter in handler; the click
     * listener uses the row position as an index into it, so row order must match this list.
     */
    private List<Audio> audioList = new ArrayList<Audio>();
    private AudioAdapter audioAdapter;
    private CommBottomLayout mBottomLayout;
    public static boolean isMusicCategoryScrolling = false;
    /**
     * Guards init, initSelected, the receiver and onDestory; before init runs, the adapter and
     * bottom layout are null.
     */
    private boolean mInitialized = false;

    public AudioTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AudioTab(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void init() {
        // Repeat calls do nothing, so the receiver is registered and the data loaded once.
        if (!mInitialized) {
            musicView = LayoutInflater.from(mContext).inflate(R.layout.anyshare_activity_audio, null);
            musicListView = (ListView) musicView.findViewById(R.id.audio_listview);
            mMusicParentLayout = (RelativeLayout) musicView.findViewById(R.id.audio_parent_layout);
            mBottomParentLayout = (RelativeLayout) musicView.findViewById(R.id.anyshare_audio_bottom_layout);
            mBottomLayout = (CommBottomLayout) musicView.findViewById(R.id.anyshare_bottom_layout);
            mBottomLayout.setBottomListener(mBottomLayoutListener);

            // The loading view stays visible until the handler receives UPDATE_AUDIO_DETAIL_LIST.
            mMusicLoadLayout = ViewFactory.getNomalErrInfoView(mContext, mMusicParentLayout, 1);
            mMusicNoDataView = ViewFactory.getNoDataInfoView(mContext, musicView, 0, R.string.myfile_music_nofound);

            mMusicLoadLayout.setVisibility(View.VISIBLE);
            mMusicNoDataView.setVisibility(View.GONE);

            audioAdapter = new AudioAdapter(mContext);
            musicListView.setAdapter(audioAdapter);

            setAudioListViewListener();
            addView(musicView);
            // The MediaStore query runs off the UI thread; its results reach the views only
            // through handler.
            ThreadUtil.executeMore(new Runnable() {
                @Override
                public void run() {
                    loadAudioData();
                }
            });
            // Each broadcast with this action only refreshes the bottom bar's count text;
            // onDestory must undo this registration.
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_Select_Count_Change"));
            mInitialized = true;
        }
    }

    private void loadAudioData() {
        Cursor cur = null;
        try {
            // A null projection returns all columns; rows come back sorted by album, which sets
            // the list order.
            cur = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Audio.Media.ALBUM);
            // A null or empty cursor skips the loop, but the finally block still posts the
            // message.
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String album = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    String singer = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    int duration = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    long size = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    int id = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    Audio audio = new Audio();
                    audio.id = String.valueOf(id);
                    audio.name = name;
                    // A null or empty album is replaced by a fixed placeholder label so albumName
                    // is never empty.
                    if (album == null || album.length() == 0) {
                        album = "未知专辑";
                    }
                    audio.albumName = album;
                    audio.singer = singer;
                    audio.path = path;
                    audio.duration = duration;
                    audio.size = size;
                    audioList.add(audio);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            // Sent on every path, even when no rows came back or the query threw, so the handler
            // hides the loading view and shows the rows read so far or the no-data view.
            handler.sendEmptyMessage(UPDATE_AUDIO_DETAIL_LIST);
        }
    }

    private void setAudioListViewListener() {
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (audioList == null) {
                    Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
                    return;
                }
                Audio audio = audioList.get(position);
                if (audio == null) {
                    Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
                    return;
                }
                // 显示底部按钮
                if (!mBottomParentLayout.isShown()) {
                    mBottomParentLayout.setVisibility(View.VISIBLE);
                }
                List<Audio> selectedList = audioAdapter.getSelection();
                ImageView icon = (ImageView) view.findViewById(R.id.audio_check_icon);
                // Toggle: a selected track is removed from the adapter and SendContent and clears
                // select-all; an unselected one is added to the list returned by getSelection and
                // to SendContent.
                if (selectedList.contains(audio)) {
                    audioAdapter.deselect(audio);
                    icon.setImageDrawable(null);
                    SendContent.getInstance().removeSendData(audio);
                    // setChecked also calls AppUtils.updateSelectedCount, so the count is
                    // refreshed on this path too.
                    mBottomLayout.setChecked(false);
                } else {
                    selectedList.add(audio);
                    icon.setImageResource(R.drawable.common_checkbox_checked);
                    SendContent.getInstance().addSendData(audio);
                    // With 5 tracks, picking the fourth gives 4 != 5 and only updates the count;
                    // picking the fifth gives 5 == 5 and ticks select-all, whose setChecked
                    // updates the count itself.
                    if (selectedList.size() == audioAdapter.getCount()) {
                        mBottomLayout.setChecked(true);
                    } else {
                        AppUtils.updateSelectedCount(mContext);
                    }
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * handleMessage runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_AUDIO_DETAIL_LIST:
                    mMusicLoadLayout.setVisibility(View.GONE);
                    // With no tracks only the no-data view changes; the list and bottom layouts
                    // keep whatever visibility the layout gave them.
                    if (audioList.size() == 0) {
                        mMusicNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        mMusicNoDataView.setVisibility(View.GONE);
                        audioAdapter.loadData(audioList);
                        mMusicParentLayout.setVisibility(View.VISIBLE);
                        mBottomParentLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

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
        // Before init the adapter is null, so nothing is done.
        if (mInitialized) {
            // The selection is rebuilt from SendContent's map, so changes made to SendContent
            // outside this tab appear here; only entries whose baseFile is an Audio are taken.
            audioAdapter.clearSeletion();
            for (Map.Entry<String, SendData> entry : SendContent.getInstance().mSendDataList.entrySet()) {
                SendData sendData = entry.getValue();
                if (sendData.baseFile instanceof Audio) {
                    audioAdapter.select((Audio) (sendData.baseFile));
                }
            }

            //刷新底部全选状态
            if (audioAdapter.getSelection().size() > 0 && audioAdapter.getSelection().size() == audioAdapter.getCount()) {
                mBottomLayout.setChecked(true);
            } else {
                mBottomLayout.setChecked(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    private CommBottomLayout.BottomListener mBottomLayoutListener = new CommBottomLayout.BottomListener() {

        @Override
        public void unselectAll() {
            // SendContent is handed the current selection before the adapter's deselectAll runs,
            // so it receives the items being dropped.
            SendContent.getInstance().dataDeselectedAll(audioAdapter.getSelection());
            audioAdapter.deselectAll();
        }

        @Override
        public void selectAll() {
            // Here the order is reversed: the adapter fills its selection first, then SendContent
            // is given the full selection.
            audioAdapter.selectAll();
            SendContent.getInstance().dataSelectedAll(audioAdapter.getSelection());
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while views are still missing only if registration outlives
            // init; the flag keeps setSelectedCount from running on a null layout.
            if (mInitialized) {
                mBottomLayout.setSelectedCount();
            }
        }
    };

    /**
     * Registration happens only in init, so the flag avoids unregistering a receiver that was
     * never registered, which Android rejects with an IllegalArgumentException.
     */
    public void onDestory() {
        if (mInitialized) {
            if (mBroadcastReceiver != null)
                mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
