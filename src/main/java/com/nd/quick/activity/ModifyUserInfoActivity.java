/*
 * Edits the user's name and avatar index, with the avatar picked from a grid whose position is the
 * index. The name is held to 18 bytes: subIfTooLong trims the prefilled value, and
 * ByteLengthFilter blocks typing past the limit. Confirm rejects a blank name, saves name and icon
 * to preferences, pushes them to ShareWrapper when an instance exists, and calls onBack. The back
 * key and the top-bar back also call onBack, which on first run clears the first-run flag and
 * opens the main screen.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.view.commonview.FooterView;
import com.nd.quick.common.Constants;
import com.nd.quick.custom.adapter.UserIconAdapter;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.utils.SharedPreferencesUtil;

/**
 * 调整账号信息Activity
 * 
 */
public class ModifyUserInfoActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView mTitle;

    private View mBack;

    private FooterView mNext;

    private ImageView mUserHead;

    private UserIconAdapter mAdapter;

    private GridView mUserIconGridview;

    EditText mUserName;

    private String userName;

    /**
     * Starts as the stored icon index and follows grid taps. It is written to preferences only on
     * confirm, so backing out discards the choice.
     */
    int mIconIndex;

    /**
     * Set by onBack. Taps on confirm after that are ignored, so a second tap while finishing
     * cannot save again.
     */
    boolean finishing = false;
    
    SharedPreferencesUtil share;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anyshare_activity_modify_userinfo);
        share = SharedPreferencesUtil.instance(getApplicationContext());
        this.initViews();
        this.initData();
        this.registerListener();
    }

    private void initViews() {
        mBack = findViewById(R.id.top_bar_back);
        mTitle = (TextView) findViewById(R.id.top_bar_title);
        mUserHead = (ImageView) findViewById(R.id.user_head);
        mUserName = (EditText) findViewById(R.id.user_name);
        mNext = (FooterView) findViewById(R.id.modify_user_info_btn);
        mUserIconGridview = (GridView) findViewById(R.id.user_icon_gridview);

        mNext.createSingleButton(getString(R.string.sure), -1,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!finishing) {
                            String newName = mUserName.getText().toString().trim();
                            // The text is trimmed first, so a name of only spaces also counts as
                            // empty and gets the toast.
                            if (TextUtils.isEmpty(newName)) {
                                Toast.makeText(
                                        ModifyUserInfoActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.modify_need_not_empty_name),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                int newIconId = mIconIndex;
                                share.setUserName(newName);
                                share.setIconIndex(newIconId);
                                
                                if(ShareWrapper.getInstance() != null) {
                                    ShareWrapper.getInstance().setLocalUser(newName,
                                            newIconId);
                                }
                                onBack(share.isFirst());
                            }
                        }
                    }
                });
        mTitle.setText(getText(R.string.modify_userinfo_title_text));
    }

    private void registerListener() {
        mBack.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mUserIconGridview.setOnItemClickListener(this);
    }

    private void initData() {
        userName = share.getUserName();
        mIconIndex = share.getIconIndex();
        AppUtils.setUserIcon(mUserHead, mIconIndex);
        // A stored name longer than 18 bytes is shortened before being shown, so the field starts
        // within the limit the filter enforces.
        mUserName.setText(subIfTooLong(userName));
        InputFilter[] fltrs = new InputFilter[1];
        final int byteMax = 18;
        fltrs[0] = new ByteLengthFilter(byteMax);
        mUserName.setFilters(fltrs);

        mAdapter = new UserIconAdapter(this, Constants.icons);
        mUserIconGridview.setAdapter(mAdapter);
    }
    
    /**
     * Checks ever longer prefixes until one exceeds 18 bytes, then keeps the prefix one character
     * shorter. Android's default charset is UTF-8, so six 3-byte CJK characters make 18 bytes and
     * stay, while a seventh makes 21 and is cut. An empty string is returned unchanged.
     */
    public String subIfTooLong(String str) {
        if (!"".equals(str)) {
            final int maxByteSize = 18;
            for (int i = 1; i <= str.length(); i++) {
                if (str.substring(0, i).getBytes().length > maxByteSize) {
                    // 截取到最长的不超过字节上限的前缀
                    str = str.substring(0, i - 1);
                    break;
                }
            }
        }
        return str;
    }

    public void onClick(View view) {
        if (view.equals(mBack)) {
            onBack(share.isFirst());
        }
    }

    void onBack(boolean first) {
        // The flag is set before finish() so the confirm handler stops acting at once.
        finishing = true;
        finish();
        // On first run the flag is cleared and the main screen is opened. Otherwise this screen
        // just finishes back to whatever started it.
        if (share.isFirst()) {
            share.setIsFirstEnter(false);
            Intent intent = new Intent(this, AnyshareMainActivity.class);
            startActivity(intent);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // The grid position is used directly as the icon index, so the order of Constants.icons in
        // the adapter must match the indexes AppUtils.setUserIcon expects.
        AppUtils.setUserIcon(mUserHead, position);
        mIconIndex = position;
    }

    /**
     * Used on the name field with a limit of 18, the same byte limit subIfTooLong applies to the
     * prefilled name.
     */
    public static class ByteLengthFilter implements InputFilter {
        private int mMax;

        public ByteLengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            // Adds the byte size of the inserted text to that of the current text less the range it
            // replaces. For example, 16 existing bytes plus a 3-byte character makes 19, over 18, so
            // the whole insertion is dropped by returning "". null keeps it as typed.
            int destlen = 0;
            if (source != null && source.length() > 0) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android. ASCII
                // letters count 1 byte each and CJK characters 3.
                destlen += source.toString().getBytes().length;
            }
            if (dest != null && dest.length() > 0) {
                destlen += dest.toString().getBytes().length
                        - dest.subSequence(dstart, dend).toString().getBytes().length;
            }

            return (destlen > mMax) ? "" : null;
        }

    }
    
    @Override
    public void onBackPressed() {
        // Hardware back goes through the same path as the top-bar back, so first-run handling
        // applies either way.
        onBack(share.isFirst());
    }
}
