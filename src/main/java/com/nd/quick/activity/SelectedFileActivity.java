/*
 * Shows the items queued in the shared SendContent send list, grouped by type in an expandable
 * list with a check mark per item. The list is built on a background thread, then handed to the
 * adapter on the main thread through mHandler. Clicking a child toggles its check and keeps
 * per-group counters in step. Leaving by back, the top bar back or the send button calls
 * resetSelectedData, which rewrites SendContent so that it holds only the items still checked.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.framework.view.commonview.FooterView;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.adapter.SelectedFileExpandableAdatper;
import com.nd.quick.common.Constants;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.SendData;
import com.nd.quick.model.SendDataGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择的文件
 */
public class SelectedFileActivity extends Activity implements View.OnClickListener {

    private View mTopBarBack;
    private TextView mTopBarTitle;
    private ExpandableListView mSelectedFileList;
    private View mDataLoadLayout;
    private RelativeLayout mParentLayout;
    private FooterView mBottomView;

    private SelectedFileExpandableAdatper mAdatper;

    /**
     * Groups in the order they were built; a group's index here is the key used in mSelectedCount
     * and mSelected.
     */
    private List<SendDataGroup> mDataGroups = new ArrayList<SendDataGroup>();
    /**
     * Queued items bucketed by the string form of their type, filled only by loadData.
     */
    private HashMap<String, List<SendData>> mDataList = new HashMap<String, List<SendData>>();
    /**
     * Starts with every loaded item, so everything is checked at first; the adapter is given this
     * list and then owns the edits to it.
     */
    private List<SendData> mSelectedList = new ArrayList<SendData>();

    /**
     * Group index mapped to how many items the group holds; this never changes after loading.
     */
    private HashMap<Integer, Integer> mSelectedCount = new HashMap<Integer, Integer>();
    /**
     * Group index mapped to how many of that group's items are checked right now, starting equal
     * to mSelectedCount.
     */
    private HashMap<Integer, Integer> mSelected = new HashMap<Integer, Integer>();
    /**
     * Set only once data with at least one group reaches the adapter; until then resetSelectedData
     * leaves SendContent alone.
     */
    private boolean mInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View selecteFileView = LayoutInflater.from(this).inflate(R.layout.anyshare_activity_selected_file, null);
        mParentLayout = (RelativeLayout) selecteFileView.findViewById(R.id.selected_file_parent_layout);
        mTopBarBack = selecteFileView.findViewById(R.id.top_bar_back);
        mTopBarTitle = (TextView) selecteFileView.findViewById(R.id.top_bar_title);
        mSelectedFileList = (ExpandableListView) selecteFileView.findViewById(R.id.selected_file_expandale_list);
        mBottomView = (FooterView) selecteFileView.findViewById(R.id.selected_file_btn);
        String[] texts = new String[]{getString(R.string.back_to_select),
                getString(R.string.commonsend_send)};
        View.OnClickListener[] listeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Syncs SendContent with the checked items before closing.
                        resetSelectedData();
                        finish();
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The sync runs first, so the emptiness check below sees the list after
                        // unchecking; if every item was unchecked, the size is 0 and the toast
                        // shows instead of opening SendActivity.
                        resetSelectedData();

                        if (SendContent.getInstance().mSendDataList.size() == 0) {
                            Toast.makeText(SelectedFileActivity.this, getResources().getString(R.string.no_data_to_send), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SelectedFileActivity.this,SendActivity.class);
                            startActivityForResult(intent, Constants.SELECTEDFILE_TO_SEND_FOR_RESULT);
                        }
                    }
                }
        };
        mBottomView.createButtons(texts, null, listeners);
        mSelectedFileList.setGroupIndicator(null);
        mTopBarTitle.setText(getResources().getString(R.string.commonsend_selected_file));

        // Loading view that stays visible until mHandler finds at least one group.
        mDataLoadLayout = ViewFactory.getNomalErrInfoView(this, mParentLayout, 1);
        mDataLoadLayout.setVisibility(View.VISIBLE);
        
        setContentView(selecteFileView);
        mAdatper = new SelectedFileExpandableAdatper(this, mSelectedFileList);
        mSelectedFileList.setAdapter(mAdatper);
        mTopBarBack.setOnClickListener(this);

        mSelectedFileList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SendData sendData = (SendData) mAdatper.getChild(groupPosition, childPosition);
                ImageView checkView = ((ImageView) v.findViewById(R.id.selected_file_check));
                List<SendData> selectedList = mAdatper.getSelectedList();
                // The check toggles on list membership, so the view's image and the mSelected
                // counter are changed in the same branch to keep them in step.
                if (selectedList.contains(sendData)) {
                    selectedList.remove(sendData);
                    checkView.setImageDrawable(null);
                    // Unchecking any item means the group can no longer be fully checked, so a
                    // true group flag is cleared and the headers are redrawn.
                    mSelected.put(groupPosition, mSelected.get(groupPosition) - 1);
                    if (mAdatper.getmGroupSelected().get(groupPosition)) {
                        mAdatper.getmGroupSelected().put(groupPosition, false);
                        mAdatper.notifyDataSetChanged();
                    }
                } else {
                    selectedList.add(sendData);
                    checkView.setImageResource(R.drawable.common_checkbox_checked);
                    mSelected.put(groupPosition, mSelected.get(groupPosition) + 1);
                    // Example: a group of 3 with 2 checked goes to 3, which equals
                    // mSelectedCount's 3, so the group flag turns true.
                    if (mSelected.get(groupPosition).equals(mSelectedCount.get(groupPosition))) {
                        mAdatper.getmGroupSelected().put(groupPosition, true);
                        mAdatper.notifyDataSetChanged();
                    }
                }

                return true;
            }
        });

        mSelectedFileList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list do its default expand or collapse.
                return false;
            }
        });

        // Grouping runs off the main thread; the views are touched only once mHandler receives the
        // message.
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });

    }

    /**
     * Builds the type buckets, then one SendDataGroup per bucket with an index counted from 0 in
     * HashMap iteration order, so the group order is not fixed. Example: 3 images and 2 apps give
     * two groups, with counts such as {0:3, 1:2} in both counter maps.
     */
    void loadData() {
        for (Map.Entry<String, SendData> entry : SendContent.getInstance().mSendDataList.entrySet()) {
            SendData sendData = entry.getValue();
            String contentType = sendData.type.toString();
            if (mDataList.get(contentType) != null) {
                mDataList.get(contentType).add(sendData);
            } else {
                List<SendData> sendDataList = new ArrayList<SendData>();
                sendDataList.add(sendData);
                mDataList.put(contentType, sendDataList);
            }
        }

        int i = 0;
        for (Map.Entry<String, List<SendData>> entry : mDataList.entrySet()) {
            SendDataGroup dataGroup = new SendDataGroup(this, entry.getKey(), i);
            for (SendData data : entry.getValue()) {
                mSelectedList.add(data);
            }
            dataGroup.dataList = entry.getValue();
            // Both counters start at the full size because every item begins checked.
            mSelectedCount.put(i, dataGroup.dataList.size());
            mSelected.put(i, dataGroup.dataList.size());
            mDataGroups.add(dataGroup);
            i++;
        }
        // The message code is ignored; any message triggers the adapter handoff.
        mHandler.sendEmptyMessage(-1);
    }

    /**
     * Created with the thread that builds the activity, so handleMessage runs there and may touch
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With nothing queued the loading view stays up and mInitialized stays false.
            if (mDataGroups.size() > 0) {
                mInitialized = true;
                mDataLoadLayout.setVisibility(View.GONE);
                mAdatper.loadData(mDataGroups);
                mAdatper.setSelectedList(mSelectedList);
                mAdatper.setmSelectedCount(mSelectedCount);
                mAdatper.setmSelected(mSelected);
                // Only the first group opens by default; the others stay collapsed.
                mSelectedFileList.expandGroup(0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mTopBarBack) {
            resetSelectedData(); // reset data
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from SendActivity closes this screen as well; other result codes leave
        // it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.SELECTEDFILE_TO_SEND_FOR_RESULT:
                    finish();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Replaces the whole shared send list with the adapter's checked items, rebuilding it from
     * each item's baseFile, so items unchecked here drop out of the send.
     */
    void resetSelectedData() {
        if (mInitialized) {
            // Clearing first keeps unchecked items from surviving the rebuild.
            SendContent.getInstance().clearSendData();
            for (SendData data : mAdatper.getSelectedList()) {
                SendContent.getInstance().addSendData(data.baseFile);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sync before the default back handling finishes the activity.
        resetSelectedData();
        super.onBackPressed();
    }

}
