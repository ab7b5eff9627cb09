/*
 * Bottom bar with three buttons, for the selected-files screen, send and select-all, plus a count
 * label taken from the size of SendContent's map. Children are looked up in onFinishInflate, so
 * the bar must be inflated from a layout holding those ids. Clicks do nothing until a
 * BottomListener is set; select-all flips isSelectAll, calls the listener, then setChecked updates
 * the icon and calls AppUtils.updateSelectedCount.
 */
package com.nd.quick.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.activity.SelectedFileActivity;
import com.nd.quick.activity.SendActivity;
import com.nd.quick.common.SendContent;
import com.nd.quick.utils.AppUtils;

public class CommBottomLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mSelectedFileBtn;
    private LinearLayout mSendBtn;
    private LinearLayout mSelectAllBtn;
    private ImageView checkbox;
    private TextView mSelectedCountText;
    /**
     * Mirrors the checkbox image when changed through setChecked and decides which listener method
     * the next select-all tap calls.
     */
    private boolean isSelectAll = false;

    public CommBottomLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CommBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the lookups run here rather than in
        // the constructors.
        init();
    }

    public void init() {
        mSelectedFileBtn = (LinearLayout) findViewById(R.id.anyshare_bottom_selected_file_btn);
        mSendBtn = (LinearLayout) findViewById(R.id.anyshare_bottom_send_btn);
        mSelectAllBtn = (LinearLayout) findViewById(R.id.anyshare_bottom_select_all_btn);
        mSelectedCountText = (TextView) findViewById(R.id.anyshare_bottom_selected_file_text);
        checkbox = (ImageView) findViewById(R.id.anyshare_checkbox);

        // The label is the resource string followed by the count in parentheses, e.g. 3 entries in
        // SendContent give "…(3)".
        mSelectedCountText.setText(getResources().getString(R.string.commonsend_selected_files) + "("
                + SendContent.getInstance().mSendDataList.size() + ")");
        mSelectedFileBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mSelectAllBtn.setOnClickListener(this);
    }

    public void setSelectedCount() {
        // The text view is null if init has not run, for example when the bar was built in code
        // without inflation.
        if (mSelectedCountText != null) {
            mSelectedCountText.setText(getResources().getString(R.string.commonsend_selected_files) + "("
                    + SendContent.getInstance().mSendDataList.size() + ")");
        }
    }

    public void setCheckEnabled(boolean enabled) {
        mSelectAllBtn.setEnabled(enabled);
    }

    public void setUnCheck() {
        // Only the image changes; isSelectAll keeps its value, so if it was true the next tap
        // still calls unselectAll.
        checkbox.setImageResource(R.drawable.common_checkbox_uncheck);
    }

    @Override
    public void onClick(View v) {
        // Without a listener all three buttons ignore clicks, including send and selected files.
        if (bottomListener != null) {
            if (v == mSelectedFileBtn) {
                // 已选文件
                if (SendContent.getInstance().mSendDataList.size() == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.select_no_data), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent(mContext, SelectedFileActivity.class);
                    mContext.startActivity(intent);
                }
            } else if (v == mSendBtn) {
                // 发送
                if (SendContent.getInstance().mSendDataList.size() == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.no_data_to_send), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent(mContext, SendActivity.class);
                    // SendActivity receives the extra "from" set to 2.
                    intent.putExtra("from", 2);
                    mContext.startActivity(intent);
                }
            } else if (v == mSelectAllBtn) {
                // 全选/全不选
                if (isSelectAll) {
                    bottomListener.unselectAll();
                    setChecked(false);
                } else {
                    bottomListener.selectAll();
                    setChecked(true);
                }
            }
        }
    }

    public void setChecked(boolean isChecked) {
        if (isChecked) {
            isSelectAll = true;
            checkbox.setImageResource(R.drawable.common_checkbox_checked);
        } else {
            isSelectAll = false;
            checkbox.setImageResource(R.drawable.common_checkbox_uncheck);
        }
        // 更新已选数量
        AppUtils.updateSelectedCount(mContext);
    }

    private BottomListener bottomListener;

    /**
     * The listener is called before setChecked, so it runs while isSelectAll still holds the old
     * value.
     */
    public interface BottomListener {
        public void selectAll();

        public void unselectAll();
    }

    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }
}
