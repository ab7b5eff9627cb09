/*
 * Drives the settings screen under Robolectric against real preferences and the history content
 * provider. The test stores a user name and two history rows before building the activity, so both
 * are in place when setup reads them. It then checks the profile link, flips each switch and reads
 * its saved state back, and clears history twice through the confirmation answer helper.
 */
package com.nd.quick.activity;

import android.database.Cursor;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lenovo.channel.base.ShareRecord.ShareType;
import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {

    /**
     * Counts every row behind the history URI, with no projection or filter, and closes the cursor
     * so repeated calls in one test don't leave it open.
     */
    private static int rows(SettingActivity screen) {
        Cursor c = screen.getContentResolver().query(DatabaseSettings.HistoryRecord.HISTORY_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Clicks the clear button, then passes the wanted button's string id to the base class's
     * answer helper. The test expects a cancel to leave the rows and a confirm to empty them.
     */
    private static void clearHistoryAnswering(SettingActivity screen, int answer) {
        screen.findViewById(R.id.clear_history).performClick();
        answer(answer);
    }

    @Test
    public void showsProfileSavesSwitchesAndClearsHistory() throws Exception {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setUserName("Carol");
        HistoryActivityTest.record("a.jpg", ContentType.PHOTO, ShareType.SEND, 10, true);
        HistoryActivityTest.record("b.jpg", ContentType.PHOTO, ShareType.RECEIVE, 10, true);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Carol", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());

        screen.findViewById(R.id.user_info).performClick();
        assertEquals(ModifyUserInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Each switch is saved the moment it changes.
        int[] switches = {R.id.audio_bt, R.id.receive_bt, R.id.net_bt};
        // The states are read first so the check holds whatever the defaults are: each click must
        // invert its own preference, e.g. false before means true after.
        boolean[] before = {prefs.getAudioToggleState(), prefs.getReceiveToggleState(), prefs.getNetToggleState()};
        for (int id : switches) {
            ((ToggleButton) screen.findViewById(id)).performClick();
        }
        assertEquals(!before[0], prefs.getAudioToggleState());
        assertEquals(!before[1], prefs.getReceiveToggleState());
        assertEquals(!before[2], prefs.getNetToggleState());

        // Clearing history asks first: cancel keeps the rows, confirming empties the table.
        clearHistoryAnswering(screen, R.string.common_button_cancel);
        assertEquals(2, rows(screen));
        // No toast has been shown yet in this test, so null proves the cancel path stayed silent.
        assertNull(ShadowToast.getTextOfLatestToast());
        clearHistoryAnswering(screen, R.string.common_button_confirm);
        assertEquals(0, rows(screen));
        assertEquals(screen.getString(R.string.empty_history_successed), ShadowToast.getTextOfLatestToast());
    }
}
