/*
 * Restores a history database and two preference files from a temporary directory into the app's
 * own data folders at most once, as recorded by a flag in the "transfer" preferences, and then
 * shows a guide screen with partly coloured text. The restore runs before setupViews, which then
 * reads the first-run state. When isFirst() is false, setupViews forwards straight to
 * AnyshareMainActivity and finishes. Otherwise the enter button leads to ModifyUserInfoActivity,
 * where the user name is set.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.FileUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.datamodel.CommonGlobal;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.utils.TabContainerUtil;

import java.io.File;

/**
 * 分享盘初启引导，写入默认信息后，其提供接口，用于修改名称
 * 
 */
public class AnyshareGuideActivity extends Activity implements View.OnClickListener {

    private Button mEnter;
    private TextView mGuideText;
    private String mFasterThanBluetooth;
    private SharedPreferencesUtil util;
    private View mBack;

    /**
     * {@link SharedPreferences}<br/>
     * key: isAnyshareTransferDone <br/>
     * value: true/false
     * */
    public static final String ACTION_ANYSHARE_TRANSFER_COMPLETED =
            "ACTION_ANYSHARE_TRANSFER_COMPLETED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabContainerUtil.fullscreen(this);
        setContentView(R.layout.anyshare_activity_guide);
       
        // 若需要恢复数据
        this.shouldRestoreData();

        this.setupViews();
    }

    private void setupViews() {
        mBack = findViewById(R.id.top_bar_back);
        mEnter = (Button) findViewById(R.id.guide_enter);
        mGuideText = (TextView) findViewById(R.id.guide_text);
        mFasterThanBluetooth =
                getResources().getString(R.string.more_faster_than_bluetooth);
        // The span indexes are fixed character positions: characters 0 to 3 are black and 4 to 5
        // are orange. The resource string therefore needs at least seven characters, or setSpan
        // throws.
        SpannableStringBuilder ssb =
                new SpannableStringBuilder(mFasterThanBluetooth);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.rgb(243, 165, 7)), 4, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 7, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGuideText.setText(ssb);
        mBack.setOnClickListener(this);
        mEnter.setOnClickListener(this);
        util = SharedPreferencesUtil.instance(this);

        // Returning users skip the guide: the main screen opens and this activity finishes right
        // after its views were bound.
        if (!util.isFirst()) {
            Intent intent = new Intent(this, AnyshareMainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /** 恢复之前保存在临时目录中的数据 */
    private void shouldRestoreData() {
        try {
            // The private "transfer" file holds the one-time flag. Once it is true, every later
            // launch skips the whole restore block.
            final SharedPreferences sp =
                    getSharedPreferences("transfer", MODE_PRIVATE);
            boolean isTransferDone = sp.getBoolean("isAnyshareTransferDone", false);
            if(!isTransferDone) {
                // The broadcast is sent and the flag committed before any file is copied. A
                // restore that throws partway is therefore not attempted again on a later launch.
                Intent intent = new Intent(ACTION_ANYSHARE_TRANSFER_COMPLETED);
                sendBroadcast(intent);//广播通知传输完成
                sp.edit().putBoolean("isAnyshareTransferDone", true).commit();
                // The parent of getFilesDir() is the app's data directory. Android keeps SQLite
                // databases under databases/ and SharedPreferences XML files under shared_prefs/
                // there, so the copied files land where the framework looks for them.
                File dbFloder = new File(getFilesDir().getParent()+"/databases/");
                if(!dbFloder.exists()) {
                    dbFloder.mkdir();
                }
                File db = new File(CommonGlobal.TEMP_DIR + "history.db");
                if(db.exists()) {
                    File dstDb =new File(dbFloder, "history.db");
                    // The temp file is deleted only when the copy reports success, so a failed
                    // copy leaves the source in place. The result is logged either way.
                    Boolean copied = FileUtils.copyFile(db, dstDb);
                    if(copied) {
                        db.delete();
                    }
                    Log.i("@@", "restore db doned: " + copied);
                }
                
                // Both preference files go into this shared_prefs folder. Each is copied only if
                // its temp source exists, so a missing file just skips that step.
                File spFloder = new File(getFilesDir().getParent()+"/shared_prefs/");
                if(!spFloder.exists()) {
                    spFloder.mkdir();
                }
                File setting = new File(CommonGlobal.TEMP_DIR + "Settings.xml");
                if(setting.exists()) {
                    File dstSetting =new File(spFloder, "Settings.xml");
                    Boolean copied = FileUtils.copyFile(setting, dstSetting);
                    if(copied) {
                        setting.delete();
                    }
                    Log.i("@@", "restore Settings.xml doned: " + copied);
                }
                File user = new File(CommonGlobal.TEMP_DIR + "userinfo.xml.xml");
                if(user.exists()) {
                    File dstUser =new File(spFloder, "userinfo.xml.xml");
                    Boolean copied = FileUtils.copyFile(user, dstUser);
                    if(copied) {
                        user.delete();
                    }
                    Log.i("@@", "restore userinfo.xml doned: " + copied);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Enter finishes this screen after starting the name editor, so pressing back there does
        // not return to the guide.
        if (v == mBack) {
            this.finish();
        } else if (v == mEnter) { 
            Intent intent = new Intent(this, ModifyUserInfoActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
}
