/*
 * Drives whole sends through the main screen, SendActivity, SendService and the send list's
 * adapter to a PeerPhone hosted on a loopback port, then checks the bytes received, the history
 * rows, the sent-flow counter and the row state. Before each test a peer is hosted with a fresh
 * temporary inbox and the "share.peers" system property is pointed at it. openSendScreen then
 * fills the SendContent singleton with one file and one installed app, opens the send screen and
 * creates the service from the intent that screen started. The helpers row, entity, state and
 * rowMessage all read the first list row and its adapter item, so each test expects exactly one
 * peer. After each test the service is destroyed, the peer is closed, and the peer properties and
 * the selection singleton are cleared so nothing carries into the next test.
 */
package com.nd.quick.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.channel.base.IUserListener.UserEventType;
import com.lenovo.content.base.ContentType;
import com.lenovo.network.base.Device;
import com.lenovo.sharesdk.PeerPhone;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.activity.AnyshareMainActivity;
import com.nd.quick.activity.SendActivity;
import com.nd.quick.activity.ShareAppActivity;
import com.nd.quick.common.Constants.TaskState;
import com.nd.quick.common.DataModel;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.common.SendContent;
import com.nd.quick.custom.entity.SendInfoEntity;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.App;
import com.nd.quick.model.FileInfo;
import com.nd.quick.model.SendData;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.view.ShareItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending through the app's screen, service and adapter, with the stand-in phone hosting.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFlowTest extends AppTestBase {
    /**
     * Replaced by a newly hosted peer in the resend test; whichever peer is current is closed
     * after the test.
     */
    private PeerPhone phone;
    /**
     * The peer writes what it receives here: a file keeps its name, and an app arrives as its
     * package id plus ".apk".
     */
    private File inbox;
    private SendActivity screen;
    /**
     * Stays null until a test builds the service, which is why the teardown checks it before
     * destroying.
     */
    private ServiceController<SendService> service;

    @Before
    public void startPeer() throws Exception {
        int port = freePort();
        inbox = Files.createTempDirectory("peer").toFile();
        phone = PeerPhone.host(inbox, port);
        // The tests rely on this property, in host:port form, to make the hosted phone show up in
        // the send list.
        System.setProperty("share.peers", "127.0.0.1:" + port);
    }

    @After
    public void stopPeer() {
        if (service != null) {
            service.destroy();
        }
        phone.close();
        System.clearProperty("share.peers");
        System.clearProperty("peer.refuse");
        System.clearProperty("peer.slow");
        // SendContent is a singleton, so without this the selection of one test would still be
        // queued in the next.
        SendContent.getInstance().clearSendData();
    }

    /** Main screen, a file and an installed app selected, the send screen and its service. */
    private void openSendScreen(File doc, File apk) throws Exception {
        // The installed package's APK is the file sent for the App added below; the first test
        // compares the received package-id .apk against it.
        installPackage("com.example.game", null, apk);

        Robolectric.buildActivity(AnyshareMainActivity.class).setup();
        SendContent.getInstance().addSendData(new FileInfo(doc.getPath()));
        App app = new App();
        app.id = "com.example.game";
        app.name = "Game";
        SendContent.getInstance().addSendData(app);

        screen = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("from", 2)).setup().get();
        // The service is built from the intent the send screen started, but it is only created;
        // onStartCommand is never run.
        service = Robolectric.buildService(SendService.class, shadowOf(screen).getNextStartedService()).create();
    }

    private View row() {
        ListView list = (ListView) screen.findViewById(R.id.commonsend_list_users);
        // Returns null while the list has no child, which is the condition the waitFor calls poll
        // on.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    @Test
    public void sendsToThePeerByteForByteAndRecordsHistory() throws Exception {
        // 200000 plus the 50000 of the APK gives the 250000 that the sent-flow counter must show
        // at the end.
        File doc = cacheFile("doc.bin", 200000);
        File apk = cacheFile("game.apk", 50000);
        openSendScreen(doc, apk);

        waitFor("the peer in the list", () -> row() != null);
        assertEquals("PeerPhone", ((TextView) row().findViewById(R.id.common_sender_item_name)).getText().toString());
        row().findViewById(R.id.common_sender_item_controll_btn_send).performClick();
        // The row message is awaited as well, since the files can be at the peer before the screen
        // has recorded the send as complete.
        waitFor("two files at the peer", () -> phone.received().size() == 2 && rowMessage().equals(
                screen.getString(R.string.commonsend_send_complete)));

        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(inbox, "doc.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(inbox, "com.example.game.apk").toPath()));
        Cursor c = screen.getContentResolver().query(DatabaseSettings.HistoryRecord.HISTORY_URI, null, null, null, null);
        // One history row is written for each sent item, the file and the app.
        assertEquals(2, c.getCount());
        c.close();
        assertEquals(250000, SharedPreferencesUtil.instance(screen).getSentFlow());
    }

    /** The state SendAdapter gives the peer's row. */
    private TaskState state() {
        return entity().getState();
    }

    private SendInfoEntity entity() {
        // Always item 0, because only the hosted peer is expected in the list.
        return (SendInfoEntity) ((ListView) screen.findViewById(R.id.commonsend_list_users)).getAdapter().getItem(0);
    }

    private String rowMessage() {
        return ((TextView) row().findViewById(R.id.common_sender_item_msg)).getText().toString();
    }

    /** Opens the send screen with a big file and starts sending to the peer. */
    private void startSending() throws Exception {
        // 16 << 20 is 16 MiB, which gives a send long enough to catch in EXECUTING and to cancel
        // partway through.
        openSendScreen(cacheFile("big.bin", 16 << 20), cacheFile("game.apk", 1000));
        waitFor("the peer in the list", () -> row() != null);
        row().findViewById(R.id.common_sender_item_controll_btn_send).performClick();
    }

    @Test
    public void refusalShowsTheReceiverOffline() throws Exception {
        // With this set, the test expects the connect to be refused: the row turns OFFLINE and the
        // peer gets nothing.
        System.setProperty("peer.refuse", "true");
        startSending();
        waitFor("offline", () -> state() == TaskState.OFFLINE);
        assertTrue(phone.received().isEmpty());
    }

    @Test
    public void cancelDuringSendingStopsIt() throws Exception {
        // The test relies on this slowing the peer so the big file is still being sent when the
        // cancel comes.
        System.setProperty("peer.slow", "200");
        startSending();
        waitFor("sending", () -> state() == TaskState.EXECUTING);

        // Leaving while sending asks first; cancelling the question keeps the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key while sending should raise this confirm dialog instead of leaving the
        // screen.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), screen.getString(R.string.dialog_is_sending)));
        answer(R.string.common_button_cancel);
        assertFalse(screen.isFinishing());

        // The state button of a running row cancels the send.
        row().findViewById(R.id.common_sender_item_controll_btn_state).performClick();
        waitFor("cancelled", () -> rowMessage().equals(screen.getString(R.string.commonsend_user_cancel)));
        // The link that the cancel takes down is not taken for a failed connect afterwards.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(TaskState.CANCEL, state());
        // The small APK may have gone before the cancel; the big file never arrives.
        for (File f : phone.received()) {
            assertFalse(f.getName().equals("big.bin"));
        }
    }

    @Test
    public void peerGoneBeforeConnectingAsksToSendAgain() throws Exception {
        openSendScreen(cacheFile("doc.bin", 1000), cacheFile("game.apk", 1000));
        waitFor("the peer in the list", () -> row() != null);
        // The peer is closed after it is listed but before the click, so the connect fails.
        phone.close();
        // The entity is kept before clicking, and its own state is what gets checked afterwards.
        SendInfoEntity peer = entity();
        row().findViewById(R.id.common_sender_item_controll_btn_send).performClick();
        // The failed link gives RESTART at once, or the 25 s timeout does if the failure came
        // before the adapter was ready for it.
        ShadowLooper.idleMainLooper(26, TimeUnit.SECONDS);
        assertEquals(TaskState.RESTART, peer.getState());
    }

    @Test
    public void shareAppSendsItsOwnApk() throws Exception {
        File apk = cacheFile("self.apk", 30000);
        installPackage("com.nd.android.anyshare", null, apk);

        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        View root = share.getWindow().getDecorView();
        // The screen must show the APK's size as formatted text, here for 30000 bytes.
        assertNotNull(findText(root, Formatter.formatFileSize(share, 30000)));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) root.findViewById(R.id.imageView1)).getDrawable();
        // A width above zero shows that a QR bitmap was actually drawn into imageView1.
        assertTrue(qr.getBitmap().getWidth() > 0);

        clickText(root, share.getString(R.string.common_button_share));
        Intent send = shadowOf(share).getNextStartedActivity();
        assertTrue(send.getBooleanExtra("invokeByExternal", false));
        // The send screen is built from the share screen's own intent, not through openSendScreen,
        // so the selection is the app's APK alone, which is the single file expected at the peer.
        screen = Robolectric.buildActivity(SendActivity.class, send).setup().get();
        service = Robolectric.buildService(SendService.class, shadowOf(screen).getNextStartedService()).create();
        waitFor("the peer in the list", () -> row() != null);
        row().findViewById(R.id.common_sender_item_controll_btn_send).performClick();
        waitFor("the apk at the peer", () -> phone.received().size() == 1);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(phone.received().get(0).toPath()));
    }

    /** Two listed phones that leave together both go from the list with the next scan. */
    @Test
    public void phonesThatLeaveTogetherLeaveTheList() throws Exception {
        openSendScreen(cacheFile("doc.bin", 1000), cacheFile("game.apk", 1000));
        // The scans stop reporting, as while the screen is paused; the scan results below are
        // given to the service as the share SDK gives them.
        ShareWrapper.getInstance().pause();
        // Gives reports already in flight real time to finish before the hand-fed results.
        Thread.sleep(200);
        DataModel model = LauncherApplication.getInstance().getDataModel();
        // The listener is called directly on the test thread with two devices at once.
        service.get().mNetworkStatusListener.onScanResult(new ArrayList<>(Arrays.asList(
                new Device("a", "A", 0, "10.0.0.2"), new Device("b", "B", 0, "10.0.0.3"))));
        // At least two, because the hosted peer may also still be listed.
        assertTrue(model.getAllSendInfoEntity().size() >= 2);
        // One empty scan result must remove both devices together.
        service.get().mNetworkStatusListener.onScanResult(new ArrayList<Device>());
        assertEquals(0, model.getAllSendInfoEntity().size());
    }

    @Test
    public void cancelFreesTheSendForOthers() throws Exception {
        System.setProperty("peer.slow", "200");
        startSending();
        waitFor("sending", () -> state() == TaskState.EXECUTING);
        row().findViewById(R.id.common_sender_item_controll_btn_state).performClick();
        // Nothing is being sent any more, so leaving does not ask.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The screen finishes at once, which shows that no confirm dialog was raised after the
        // cancel.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resendAfterGoingOfflineIsNotUndoneByTheFirstTimeout() throws Exception {
        System.setProperty("peer.slow", "200");
        openSendScreen(cacheFile("big.bin", 16 << 20), cacheFile("game.apk", 1000));
        waitFor("the peer in the list", () -> row() != null);
        // Kept so its RESTART state can be checked after a new entity replaces it in the list.
        SendInfoEntity first = entity();
        phone.close();
        // Marks the start of the first attempt's 25 s timeout, used again at the end of the test.
        long firstClick = SystemClock.uptimeMillis();
        row().findViewById(R.id.common_sender_item_controll_btn_send).performClick();
        // This phone goes offline while connecting; the screen checks every 600 ms.
        service.get().mUserListener.onLocalUserChanged(UserEventType.OFFLINE, null);
        // 1500 ms of real time covers more than two of the screen's 600 ms checks.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(TaskState.RESTART, first.getState());

        // The peer is back; the user sends to it again.
        phone = PeerPhone.host(inbox, 0);
        System.setProperty("share.peers", phone.address());
        // Waits for a new entity, not the old one, with a send button that can be clicked again.
        waitFor("the peer to send to", () -> row() != null && entity() != first
                && row().findViewById(R.id.common_sender_item_controll_btn_send).isClickable());
        row().findViewById(R.id.common_sender_item_controll_btn_send).performClick();
        waitFor("sending", () -> state() == TaskState.EXECUTING);
        // Just past the first attempt's 25 s, and before the new attempt's own.
        ShadowLooper.idleMainLooper(firstClick + 25100 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // The stale timeout must not clear the sending entity or reset the new attempt's EXECUTING
        // state.
        assertNotNull(LauncherApplication.getInstance().getSendingEntity());
        assertEquals(TaskState.EXECUTING, state());
    }

    @Test
    public void quotedFileNameReachesTheReceiver() throws Exception {
        // The double quotes in the name must survive the task description's JSON on the way to the
        // receiver.
        File doc = cacheFile("say \"hi\".txt", 1000);
        openSendScreen(doc, cacheFile("game.apk", 1000));
        FileInfo received = new FileInfo();
        // Finds the pooled task for this file by its path; if none matches, received.name stays
        // unset and the assertion fails.
        for (ShareItem item : LauncherApplication.getInstance().getDataModel().getTasksInPool()) {
            if (doc.getPath().equals(item.getRecord().getItem().getFilePath())) {
                // As the receiving screen reads it.
                received.fromJson(item.getRecord().getDescription());
            }
        }
        assertEquals(doc.getName(), received.name);
    }

    @Test
    public void selectionEntryWithoutItsFileStillOpensTheSendScreen() throws Exception {
        // This is put straight into the map, bypassing addSendData, as a FILE entry with no file;
        // the send screen must still open.
        SendContent.getInstance().mSendDataList.put("lost", new SendData(ContentType.FILE, null));
        openSendScreen(cacheFile("doc.bin", 1000), cacheFile("game.apk", 1000));
        assertFalse(screen.isFinishing());
    }
}
