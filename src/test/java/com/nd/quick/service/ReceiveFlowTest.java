/*
 * Exercises the receive flow end to end. The main screen's receive button opens the receive
 * screen, which asks for the receive service; the test builds that service by hand. A separate
 * thread then sends items to it over a loopback socket with PeerPhone.send. Each test waits on the
 * UI for rows, dialogs and detail views, and checks files on external storage, history rows,
 * counters, viewer intents, contact inserts and overlay windows. A tall screen qualifier gives the
 * lists room to lay out every row as a child view.
 */
package com.nd.quick.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.sharesdk.PeerPhone;
import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.activity.AnyshareMainActivity;
import com.nd.quick.activity.ReceiveActivity;
import com.nd.quick.activity.RemoteFileStore;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.Image;
import com.nd.quick.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving through the app's screen and service, with the stand-in phone sending over loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReceiveFlowTest extends AppTestBase {
    /**
     * A single worker runs each send, so the sender can block waiting for the host while the test
     * thread keeps driving the UI and answering dialogs. shutdownNow in close interrupts any send
     * still blocked.
     */
    private final ExecutorService peer = Executors.newSingleThreadExecutor();
    /**
     * The host and port the sender connects to. It is built from the same free port written to
     * share.port, so the service must listen where that property says.
     */
    private String address;
    private ReceiveActivity screen;
    private ServiceController<ReceiveService> service;

    @Before
    public void openReceiveScreen() throws Exception {
        int port = freePort();
        address = "127.0.0.1:" + port;
        System.setProperty("share.port", String.valueOf(port));
        // The nickname is stored before any screen exists, so the receive screen shows "Bob" after
        // its name label.
        SharedPreferencesUtil.instance(RuntimeEnvironment.getApplication()).setUserName("Bob");
    }

    @After
    public void close() {
        peer.shutdownNow();
        System.clearProperty("share.port");
        System.clearProperty("peer.cancelAfter");
    }

    /** Main screen, its receive button, the receive screen and the service it starts. */
    private void startReceiving() throws Exception {
        AnyshareMainActivity main = Robolectric.buildActivity(AnyshareMainActivity.class).setup().get();
        main.findViewById(R.id.receive).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(ReceiveActivity.class, open).setup().get();
        Intent start = shadowOf(screen).getNextStartedService();
        // The service is built from the exact intent the screen sent and created by hand. The
        // title switching to the ready text is taken as the sign that the host is listening.
        service = Robolectric.buildService(ReceiveService.class, start).create();
        final TextView title = (TextView) screen.findViewById(R.id.top_bar_title);
        waitFor("host ready", () -> screen.getString(R.string.receive_content_title_text).equals(title.getText().toString()));
    }

    private Future<Boolean> send(final String... items) {
        // Runs on the peer thread. The future yields the sender's boolean result, which these
        // tests expect to be true when every item went through and false when the receiver refused
        // or the send was cut short.
        return peer.submit(() -> PeerPhone.send(address, items));
    }

    private static File received(String type, String name) {
        // Received items land under the app root on external storage, in one folder per type. For
        // example, a FILE item doc.bin is expected at the root plus "file/doc.bin".
        return new File(Environment.getExternalStorageDirectory(),
                RemoteFileStore.DIR_EXTERNAL_APP_ROOT + type + "/" + name);
    }

    @Test
    public void receivesFilesByteForByteAndRecordsHistory() throws Exception {
        startReceiving();
        assertEquals(screen.getString(R.string.receive_name_text) + "Bob",
                ((TextView) screen.findViewById(R.id.recevie_text_nick_name)).getText().toString());
        File doc = cacheFile("doc.bin", 300000);
        File photo = cacheFile("pic.jpg", 70000);
        // Items are given as TYPE:path strings, and both items go in one send.
        Future<Boolean> sent = send("FILE:" + doc, "PHOTO:" + photo);
        assertTrue(sent.get());

        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.recevie_list);
        // The adapter is absent at first, so it is checked before counting. Both items must fall
        // into one group, and both rows must show as complete.
        waitFor("both rows at 100%", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1
                && screen.findViewById(R.id.recevie_data_layout).getVisibility() == android.view.View.VISIBLE
                && countText(list, "100%") + countText(list, "100.0%") == 2);
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(received("file", "doc.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(received("photo", "pic.jpg").toPath()));

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DatabaseSettings.HistoryRecord.HISTORY_URI, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instance(RuntimeEnvironment.getApplication());
        // The received-flow counter must grow by the sum of both sizes, 300000 + 70000 = 370000,
        // and the file counter by one per item.
        assertEquals(370000, prefs.getRecvFlow());
        assertEquals(2, prefs.getTotalFile());
    }

    /**
     * Walks the view tree depth first and counts TextViews whose whole text equals the given
     * string. A TextView is treated as a leaf, and a view that is neither a TextView nor a
     * ViewGroup counts 0.
     */
    private static int countText(android.view.View root, String text) {
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString()) ? 1 : 0;
        }
        int n = 0;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                n += countText(g.getChildAt(i), text);
            }
        }
        return n;
    }

    /** The view button of the list row at the given child position of the only group. */
    private View viewButton(int child) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.recevie_list);
        // Child 0 of the list is the group header, so the row at child position n is view n + 1.
        // This relies on the single group being expanded with its rows laid out.
        return list.getChildAt(1 + child).findViewById(R.id.button);
    }

    private void waitForRows(final int rows) throws Exception {
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.recevie_list);
        // Progress may be formatted as "100%" or "100.0%", so both count toward the finished rows.
        waitFor(rows + " rows done", () -> countText(list, "100%") + countText(list, "100.0%") == rows);
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be one an earlier step already dismissed, so it counts only while
        // showing. Otherwise a wait could pass on a stale dialog.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void askBeforeAcceptingRefusesOrLetsItemsIn() throws Exception {
        // Asking before accepting is switched on before the screen and service are built.
        SharedPreferencesUtil.instance(RuntimeEnvironment.getApplication()).setReceiveToggleState(true);
        startReceiving();
        File doc = cacheFile("ask.bin", 1000);

        Future<Boolean> refused = send("FILE:" + doc);
        waitFor("accept dialog", () -> shownDialog() != null);
        clickText(shownDialog().getWindow().getDecorView(), screen.getString(R.string.common_button_cancel));
        // Cancelling the dialog must make the send report false and must leave nothing on disk.
        assertFalse(refused.get());
        assertFalse(received("file", "ask.bin").exists());

        Future<Boolean> accepted = send("FILE:" + doc);
        waitFor("accept dialog", () -> shownDialog() != null);
        // The prompt puts the sender's name, PeerPhone, between the two string halves.
        assertNotNull(findText(shownDialog().getWindow().getDecorView(), screen.getString(R.string.commonreceive_confirm_accpet_before)
                + "PeerPhone" + screen.getString(R.string.commonreceive_confirm_accpet_after)));
        clickText(shownDialog().getWindow().getDecorView(), screen.getString(R.string.common_button_confirm));
        assertTrue(accepted.get());
        waitForRows(1);
        assertTrue(received("file", "ask.bin").exists());
    }

    @Test
    public void itemCancelledBySenderShowsUserAbort() throws Exception {
        startReceiving();
        System.setProperty("peer.cancelAfter", "0");
        // The property is set to "0" after the host is ready. With it, the send of this 8 << 20 =
        // 8388608 byte file must report false, and the row must show the user-abort text.
        assertFalse(send("FILE:" + cacheFile("big.bin", 8 << 20)).get());
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.recevie_list);
        waitFor("user abort", () -> countText(list, screen.getString(R.string.user_abort)) == 1);
        // Even an aborted row keeps its view button enabled.
        assertTrue(viewButton(0).isEnabled());
    }

    @Test
    public void receivedItemsOpenInTheirViewers() throws Exception {
        startReceiving();
        assertTrue(send("PHOTO:" + cacheFile("p.jpg", 5000), "MUSIC:" + cacheFile("m.mp3", 6000),
                "VIDEO:" + cacheFile("v.mp4", 7000), "APP:" + cacheFile("game.apk", 8000)).get());
        waitForRows(4);
        String[] types = {"image/*", "audio/*", "video/*", "application/vnd.android.package-archive"};
        // Photos and videos open in the same grid, music in the file list and the app in the apps
        // grid. Each index lines up with the same index in types.
        int[] views = {R.id.gridview, R.id.file_listview, R.id.gridview, R.id.apps_grid};
        for (int i = 0; i < 4; i++) {
            viewButton(i).performClick();
            AbsListView detail = (AbsListView) screen.findViewById(views[i]);
            assertEquals(View.VISIBLE, detail.getVisibility());
            // Each row holds one item, so its detail view must show exactly one child before that
            // child is clicked.
            waitFor("detail row", () -> detail.getChildCount() == 1);
            detail.performItemClick(detail.getChildAt(0), 0, 0);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(types[i], open.getType());
            // Back returns from the detail view to the list.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            waitFor("list again", () -> screen.findViewById(R.id.recevie_list).getVisibility() == View.VISIBLE);
        }
    }

    private static File vCard(String name, String text) throws Exception {
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(card.toPath(), ("BEGIN:VCARD\nVERSION:3.0\n" + text + "END:VCARD\n").getBytes());
        return card;
    }

    @Test
    public void receivedContactsAreListedAndImported() throws Exception {
        startReceiving();
        File ray = vCard("ray.vcf", "N:Ray;Tom;;;\nTEL;TYPE=HOME:555-0202\n");
        File lee = vCard("lee.vcf", "FN:Lee\\, Ann\nTEL;TYPE=CELL:555-0101\n");
        assertTrue(send("CONTACT:" + ray, "CONTACT:" + lee).get());
        // Both vCards are grouped into a single contact row, so one finished row is awaited.
        waitForRows(1);
        viewButton(0).performClick();
        final ListView detail = (ListView) screen.findViewById(R.id.file_listview);
        waitFor("contact rows", () -> detail.getChildCount() == 2);
        // The detail list is expected in name order, not send order. "Lee, Ann", whose escaped
        // comma is shown unescaped, comes before "Tom Ray", which is built from the given and
        // family parts of N.
        String[][] shown = {{"Lee, Ann", "555-0101"}, {"Tom Ray", "555-0202"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(shown[i][0], ((TextView) detail.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
            assertEquals(shown[i][1], ((TextView) detail.getChildAt(i).findViewById(R.id.contact_number)).getText().toString());
        }
        View importBar = screen.findViewById(R.id.bottomToolbar);

        // Select and unselect again: nothing to import.
        detail.performItemClick(detail.getChildAt(0), 0, 0);
        // The second tap on the same row unselects it, leaving the selection empty.
        detail.performItemClick(detail.getChildAt(0), 0, 0);
        importBar.performClick();
        assertEquals(screen.getString(R.string.did_not_selecte_any_contact), ShadowToast.getTextOfLatestToast());

        detail.performItemClick(detail.getChildAt(0), 0, 0);
        detail.performItemClick(detail.getChildAt(1), 1, 1);
        importBar.performClick();
        assertEquals(screen.getString(R.string.imported_contact_succeed) + 2 + screen.getString(R.string.several),
                ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<String>();
        // Collects the data2 value of each insert whose mimetype marks a structured-name row, in
        // insert order. This shows which contacts were imported and in what order.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(screen.getContentResolver()).getInsertStatements()) {
            if ("vnd.android.cursor.item/name".equals(insert.getContentValues().getAsString("mimetype"))) {
                names.add(insert.getContentValues().getAsString("data2"));
            }
        }
        assertEquals(Arrays.asList("Lee, Ann", "Tom Ray"), names);
    }

    @Test
    public void backAsksThenLeavingStopsTheHost() throws Exception {
        startReceiving();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press shows the exit confirmation instead of leaving.
        assertNotNull(findText(shownDialog().getWindow().getDecorView(), screen.getString(R.string.commonreceive_confirm_exit)));
        clickText(shownDialog().getWindow().getDecorView(), screen.getString(R.string.common_button_cancel));
        assertFalse(screen.isFinishing());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        clickText(shownDialog().getWindow().getDecorView(), screen.getString(R.string.common_button_confirm));
        assertTrue(screen.isFinishing());
        // After the confirm, destroying the service must close its listening socket. A late send
        // must then fail with an IOException instead of connecting.
        service.destroy();
        try {
            PeerPhone.send(address, "FILE:" + cacheFile("late.bin", 10));
            fail("host still listening");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void reusedPhotoCellKeepsThePhotoItShowsNow() throws Exception {
        startReceiving();
        assertTrue(send("PHOTO:" + cacheFile("a.jpg", 3000), "PHOTO:" + cacheFile("b.jpg", 4000)).get());
        waitForRows(1);
        viewButton(0).performClick();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        waitFor("two photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        Image first = (Image) grid.getAdapter().getItem(0);
        Image second = (Image) grid.getAdapter().getItem(1);
        // The image references are filled in the background, so both thumbnails must be loaded
        // before one is cleared.
        waitFor("thumbnails", () -> first.image.get() != null && second.image.get() != null);
        // The first thumbnail is collected; its cell is reused for the second photo before it reloads.
        first.image.clear();
        View cell = grid.getAdapter().getView(0, null, grid);
        // Binding the second photo into the cell just made for the first reuses that cell while
        // the first photo's reload is still pending.
        grid.getAdapter().getView(1, cell, grid);
        waitFor("first reloaded", () -> first.image.get() != null);
        ImageView shown = (ImageView) cell.findViewById(R.id.myfile_photo_image);
        // When the first reload lands, the reused cell must still show the second photo's bitmap,
        // not the one just reloaded.
        assertSame(second.image.get(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /** Windows of the screen's window manager that are the contact list's letter overlay. */
    private int overlays() {
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only TextView windows are counted, and these are taken to be the letter overlay that
            // the contact list adds to the window manager.
            n += v instanceof TextView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reopenedContactViewKnowsItsContactsAndKeepsOneOverlay() throws Exception {
        startReceiving();
        assertTrue(send("CONTACT:" + vCard("lee.vcf", "FN:Lee\nTEL:555-0101\n"), "CONTACT:" + vCard("ray.vcf", "FN:Ray\nTEL:555-0202\n")).get());
        waitForRows(1);
        final ListView detail = (ListView) screen.findViewById(R.id.file_listview);
        viewButton(0).performClick();
        waitFor("contact rows", () -> detail.getChildCount() == 2);
        detail.performItemClick(detail.getChildAt(0), 0, 0);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewButton(0).performClick();
        waitFor("contact rows", () -> detail.getChildCount() == 2);
        // Reopening the contact view must not add a second overlay window.
        assertEquals(1, overlays());

        // Lee, read again on reopening, is the contact already selected: tapping it unselects it.
        detail.performItemClick(detail.getChildAt(0), 0, 0);
        detail.performItemClick(detail.getChildAt(1), 1, 1);
        screen.findViewById(R.id.bottomToolbar).performClick();
        List<String> names = new ArrayList<String>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(screen.getContentResolver()).getInsertStatements()) {
            if ("vnd.android.cursor.item/name".equals(insert.getContentValues().getAsString("mimetype"))) {
                names.add(insert.getContentValues().getAsString("data2"));
            }
        }
        // Only Ray is imported, because the second tap on Lee removed the earlier selection.
        assertEquals(Arrays.asList("Ray"), names);

        // Destroying the screen must remove its overlay from the window manager.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        assertEquals(0, overlays());
    }
}
