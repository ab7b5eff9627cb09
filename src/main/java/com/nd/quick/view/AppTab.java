/*
 * Shows the app list stored under the "user" key of AppManagerUtil.getSoftInfo in a grid, where
 * each tap toggles an app in or out of the send list held by SendContent. init builds the views
 * once. It then calls loadSoftData, which fetches the apps and later their sizes through
 * ThreadUtil.executeMore and posts SOFT_LOAD_FINISH and APP_SIZE_LOAD_SUC to the handler. The
 * handler updates the adapter and switches between the loading, empty and grid states. The bottom
 * bar's select-all box follows the selection from taps and from a broadcast receiver registered in
 * init and unregistered in onDestory. initSelected rebuilds the checks from SendContent.
 */
package com.nd.quick.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.AppAdapter;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.App;
import com.nd.quick.model.SendData;
import com.nd.quick.utils.AppManagerUtil;
import com.nd.quick.utils.AppSizeAsyncLoader;
import com.nd.quick.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppTab extends FrameLayout implements BaseTab {
    public static final int SOFT_LOAD_FINISH = 1;
    public static final int APP_SIZE_LOAD_SUC = 2;

    private RelativeLayout mAppParentLayout, mBottomParentLayout;
    private View mAppLoadLayout, mAppNoDataView;
    private CommBottomLayout mBottomLayout;
    private GridView mAppsGrid;
    private Context mContext;
    private AppAdapter mAppAdapter;
    private boolean mInitialized = false;
    /**
     * Holds the map from key to apps as returned by AppManagerUtil.getSoftInfo; only the "user"
     * entry is shown.
     */
    private Map<String, List<App>> mAllData;
    /**
     * Grid positions index into this list, so it must stay in the same order as the data given to
     * the adapter.
     */
    private List<App> mAppInfos = new ArrayList<App>();
    private AppSizeAsyncLoader loader;
    /**
     * Keeps the bottom bar's selected count current when the count-change broadcast arrives;
     * mBottomLayout exists only after init, hence the guard.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mInitialized)
                mBottomLayout.setSelectedCount();
        }
    };

    public AppTab(Context context) {
        super(context);
        mContext = context;
    }

    public AppTab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    @Override
    public void init() {
        // The guard makes init run once; mInitialized is set only at the end, after the receiver
        // is registered.
        if(!mInitialized){
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);

            View appView = LayoutInflater.from(mContext).inflate(R.layout.anyshare_activity_app, null);
            mAppParentLayout = (RelativeLayout) appView.findViewById(R.id.app_parent_layout);
            mBottomParentLayout = (RelativeLayout) appView.findViewById(R.id.anyshare_app_bottom_layout);
            mAppsGrid = (GridView) appView.findViewById(R.id.apps_grid);
            mBottomLayout = (CommBottomLayout) appView.findViewById(R.id.anyshare_bottom_layout);
            mBottomLayout.setBottomListener(mBottomLayoutListener);

            mAppLoadLayout = ViewFactory.getNomalErrInfoView(mContext, mAppParentLayout, 1);
            mAppNoDataView = ViewFactory.getNoDataInfoView(mContext, mAppParentLayout, 0, R.string.contacts_not_exist);

            // The loading view stays up until the handler gets SOFT_LOAD_FINISH.
            mAppLoadLayout.setVisibility(View.VISIBLE);
            mAppNoDataView.setVisibility(View.GONE);

            mAppAdapter = new AppAdapter(mContext);
            mAppsGrid.setAdapter(mAppAdapter);
            mAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != mAppInfos) {
                        // Uses position directly as an index into mAppInfos, relying on the
                        // adapter being loaded from this same list.
                        App app = mAppInfos.get(position);
                        if (null != app) {
                            if(!mBottomParentLayout.isShown()){
                                mBottomParentLayout.setVisibility(View.VISIBLE);
                            }
                            // The check mark is changed directly on the tapped cell instead of
                            // through notifyDataSetChanged.
                            ImageView checkView = (ImageView)view.findViewById(R.id.app_selected);
                            List<App> selectedList = mAppAdapter.getSelection();
                            // Deselecting removes the app from both the adapter and SendContent
                            // and unchecks select-all, since at least one app is now unselected.
                            if (selectedList.contains(app)) {
                                mAppAdapter.deselect(app);
                                checkView.setImageDrawable(null);
                                SendContent.getInstance().removeSendData(app);
                                mBottomLayout.setChecked(false);
                            } else {
                                // Adds to the list returned by getSelection instead of calling a
                                // select method; the size check below reads getSelection again.
                                selectedList.add(app);
                                checkView.setImageResource(R.drawable.common_checkbox_checked);
                                SendContent.getInstance().addSendData(app);
                                // Select-all is ticked only when every app is selected, for
                                // example the fifth pick among five apps; otherwise only the count
                                // is updated.
                                if (mAppAdapter.getSelection().size() == mAppInfos.size()) {
                                    mBottomLayout.setChecked(true);
                                } else {
                                    AppUtils.updateSelectedCount(mContext);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
                    }
                }

            });
            addView(appView);
            loadSoftData();
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("Bcast_Action_Select_Count_Change"));
            mInitialized = true;
        }
    }

    /**
     * Created on the thread that constructs the tab, so updates posted from loadSoftData run on
     * that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SOFT_LOAD_FINISH:
                    // Hides the loading view, then shows the no-data view for zero apps or the
                    // bottom bar otherwise.
                    mAppAdapter.loadData(mAppInfos);
                    mAppLoadLayout.setVisibility(View.GONE);
                    if(mAppInfos.size() == 0){
                        mAppsGrid.setVisibility(View.GONE);
                        mAppNoDataView.setVisibility(View.VISIBLE);
                    }else{
                        mBottomParentLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case APP_SIZE_LOAD_SUC:
                    // Reloads the same list and refreshes the grid after the size loader reports
                    // success.
                    mAppAdapter.loadData(mAppInfos);
                    mAppAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void loadSoftData() {
        ThreadUtil.executeMore(new Runnable() {

            @Override
            public void run() {
                // Clears the old map before replacing it with a fresh result.
                if (null != mAllData) {
                    mAllData.clear();
                }
                mAllData = AppManagerUtil.getSoftInfo(mContext);
                initListData(mAllData);
                // Posted after initListData, so the handler sees the new list.
                handler.sendEmptyMessage(SOFT_LOAD_FINISH);

                loader = AppSizeAsyncLoader.getInstance(mContext);
                // Size loading gets a copy from getAllData, not mAppInfos itself.
                loader.loadAllAppSize(getAllData(), new AppSizeAsyncLoader.LoadCallback() {

                    @Override
                    public void forceStop() {
                    }

                    @Override
                    public void loadSuc() {
                        // Success reaches the handler 100 ms later; forceStop does nothing.
                        handler.sendEmptyMessageDelayed(APP_SIZE_LOAD_SUC, 100);
                    }
                });
            }
        });
    }

    private List<App> getAllData(){
        List<App> all = new ArrayList<App>();
        // A null list yields an empty copy.
        if(null != mAppInfos){
            all.addAll(mAppInfos);
        }
        return all;
    }

    private void initListData(Map<String, List<App>> data) {
        // A null or empty map leaves the current list unchanged; otherwise the old list is cleared
        // and replaced by the map's "user" entry.
        if (null != data && data.size() > 0) {
            if (null != mAppInfos && mAppInfos.size() > 0) {
                mAppInfos.clear();
            }
            mAppInfos = data.get("user");
        }
    }

    @Override
    public void setActivity(Activity activity) {
    }

    private CommBottomLayout.BottomListener mBottomLayoutListener = new CommBottomLayout.BottomListener() {

        @Override
        public void unselectAll() {
            // SendContent is given the selection before deselectAll runs, so it receives the apps
            // that were selected.
            SendContent.getInstance().dataDeselectedAll(mAppAdapter.getSelection());
            mAppAdapter.deselectAll();
        }

        @Override
        public void selectAll() {
            // The order is reversed here: the adapter selects everything first, so SendContent
            // gets the full selection.
            mAppAdapter.selectAll();
            SendContent.getInstance().dataSelectedAll(mAppAdapter.getSelection());
        }
    };

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean hasInit() {
        return mInitialized;
    }

    @Override
    public void initSelected() {
        if (mInitialized) {
            // Rebuilds the selection from SendContent's list, taking only App entries that are not
            // system apps.
            mAppAdapter.clearSeletion();
            for (Map.Entry<String, SendData> entry : SendContent.getInstance().mSendDataList.entrySet()) {
                SendData data = entry.getValue();
                if (data.baseFile instanceof App) {
                    App app = (App)data.baseFile;
                    if (!app.isSysApp)
                        mAppAdapter.select(app);
                }
            }

            // The size > 0 test keeps select-all unticked for an empty grid, where 0 selected
            // would equal 0 items.
            if (mAppAdapter.getSelection().size() > 0 && mAppAdapter.getSelection().size() == mAppAdapter.getCount()) {
                mBottomLayout.setChecked(true);
            } else {
                mBottomLayout.setChecked(false);
            }
            mAppAdapter.notifyDataSetChanged();
        }
    }

    public void onDestory() {
        // The receiver is registered only in init, so unregistering is skipped when init never
        // ran.
        if (mInitialized) {
            if(null != mBroadcastReceiver){
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        }
    }

}
