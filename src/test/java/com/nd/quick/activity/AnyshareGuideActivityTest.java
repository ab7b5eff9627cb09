/*
 * Drives the guide activity through three launch paths. On a fresh install the guide shows its
 * text, and its enter button leads to profile editing. A stored not-first flag sends the launch
 * straight to the main screen. Files staged in the temp directory are moved into the app's data
 * directory, with a single completion broadcast. Each test builds the activity with setup(), which
 * runs create, start and resume, and then reads the shadow's next started intent to see where
 * control went.
 */
package com.nd.quick.activity;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.datamodel.CommonGlobal;
import com.nd.quick.AppTestBase;
import com.nd.quick.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnyshareGuideActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsGuideAndEnterOpensProfile() {
        AnyshareGuideActivity guide = Robolectric.buildActivity(AnyshareGuideActivity.class).setup().get();
        assertFalse(guide.isFinishing());
        TextView text = (TextView) guide.findViewById(R.id.guide_text);
        assertEquals(guide.getString(R.string.more_faster_than_bluetooth), text.getText().toString());
        // getSpans(4, 6, ...) returns every color span that touches characters 4 to 6 of the guide
        // text, and only the last one returned is checked, so the span applied last over that
        // range decides the result.
        ForegroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(4, 6, ForegroundColorSpan.class);
        assertEquals(0xFFF3A507, spans[spans.length - 1].getForegroundColor());

        // getNextStartedActivity after the click sees only what the click started, because the
        // guide started nothing during setup on a first run.
        guide.findViewById(R.id.guide_enter).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ModifyUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself right after starting the profile screen.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void savedProfileSkipsGuide() {
        // The flag must be stored before the build, because the redirect to the main screen
        // already happens inside setup(), before the test gets the activity.
        SharedPreferencesUtil.instance(RuntimeEnvironment.getApplication()).setIsFirstEnter(false);
        AnyshareGuideActivity guide = Robolectric.buildActivity(AnyshareGuideActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(AnyshareMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void restoresSavedDataOncePerInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] db = {1, 2, 3};
        File temp = new File(CommonGlobal.TEMP_DIR);
        temp.mkdirs();
        // The staged names must match exactly what the guide looks for in the temp directory,
        // including the doubled .xml suffix on the preferences file.
        write(new File(temp, "history.db"), db);
        write(new File(temp, "userinfo.xml.xml"), "<map />".getBytes());

        Robolectric.buildActivity(AnyshareGuideActivity.class).setup();
        File dataDir = app.getFilesDir().getParentFile();
        // The three staged bytes must arrive unchanged under databases/ in the app's data
        // directory, which is the parent of its files directory.
        assertArrayEquals(db, java.nio.file.Files.readAllBytes(new File(dataDir, "databases/history.db").toPath()));
        assertTrue(new File(dataDir, "shared_prefs/userinfo.xml.xml").exists());
        // The staged database is gone after the restore, so it is moved rather than left in place.
        assertFalse(new File(temp, "history.db").exists());
        assertEquals(1, countBroadcasts(app));

        // A second launch neither copies again nor broadcasts again.
        write(new File(temp, "history.db"), new byte[] {9});
        // On the second build the re-staged one-byte file stays in the temp directory and the
        // broadcast count stays at 1, so the restore runs once and is remembered across launches.
        Robolectric.buildActivity(AnyshareGuideActivity.class).setup();
        assertTrue(new File(temp, "history.db").exists());
        assertEquals(1, countBroadcasts(app));
    }

    /**
     * Counts only broadcasts with the guide's transfer-completed action among all those the shadow
     * application recorded, so other broadcasts sent at startup don't change the count.
     */
    private static int countBroadcasts(Application app) {
        int count = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AnyshareGuideActivity.ACTION_ANYSHARE_TRANSFER_COMPLETED.equals(i.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Creates or overwrites the file with exactly these bytes.
     */
    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
