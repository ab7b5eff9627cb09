/*
 * Checks the main screen. It shows the stored profile and transfer totals and holds a ShareWrapper
 * instance only while it is alive. Each button routes to its own screen, receiving is refused
 * without mounted external storage, and a finish broadcast closes the screen. Tests seed
 * preferences before building the activity, because the screen reads them during setup().
 */
package com.nd.quick.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnyshareMainActivityTest extends AppTestBase {

    @Test
    public void showsProfileAndTotalsAndRunsTheSdk() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instance(RuntimeEnvironment.getApplication());
        prefs.setUserName("Alice");
        prefs.setSentFlow(2048);
        prefs.setRecvFlow(1024);
        prefs.setTotalFile(3);

        ActivityController<AnyshareMainActivity> controller = Robolectric.buildActivity(AnyshareMainActivity.class).setup();
        AnyshareMainActivity main = controller.get();
        assertEquals("Alice", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // The size shown is sent plus received, 2048 + 1024 = 3072 bytes, formatted by the
        // platform Formatter and put into the transfer_record string with the file count 3.
        String totals = main.getString(R.string.transfer_record, Formatter.formatFileSize(main, 3072), 3);
        assertEquals(totals, ((TextView) main.findViewById(R.id.user_record_size)).getText().toString());
        assertNotNull(ShareWrapper.getInstance());

        // Taking the controller through pause, stop and destroy must clear the wrapper's instance,
        // so it lives exactly as long as the screen does.
        controller.pause().stop().destroy();
        assertNull(ShareWrapper.getInstance());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        AnyshareMainActivity main = Robolectric.buildActivity(AnyshareMainActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must start the activity
        // class at the same index.
        int[] buttons = {R.id.top_bar_setting, R.id.user_icon, R.id.history, R.id.send, R.id.receive};
        Class<?>[] screens = {SettingActivity.class, ModifyUserInfoActivity.class, HistoryActivity.class,
                SendContentActivity.class, ReceiveActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the start caused by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void receiveNeedsExternalStorage() {
        // Storage is marked unmounted before the build, so the receive click already sees no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AnyshareMainActivity main = Robolectric.buildActivity(AnyshareMainActivity.class).setup().get();
        main.findViewById(R.id.receive).performClick();
        assertEquals(main.getString(R.string.commonreceive_no_sdcard), ShadowToast.getTextOfLatestToast());
        // A null next intent shows the toast was the only result and no screen opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void finishBroadcastClosesMain() {
        AnyshareMainActivity main = Robolectric.buildActivity(AnyshareMainActivity.class).setup().get();
        // The action string is written out literally here, so it must equal the action the
        // activity's receiver is registered for.
        main.sendBroadcast(new Intent("Bcast_Action_Update_Finish_Activity"));
        // The receiver runs on the main looper, so idling it delivers the broadcast before
        // finishing is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
