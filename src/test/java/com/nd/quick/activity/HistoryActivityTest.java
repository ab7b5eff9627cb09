/*
 * Exercises the history screen against rows written through the history content provider in the
 * same way the app writes them. Each test seeds records and builds the activity, then waits on a
 * pager tab until its asynchronous query fills an expandable list grouped by content type. Group
 * and child rows are read straight from the adapter. Delete flows tap a row's delete icon and
 * answer the dialog, then check the provider's row count and, for received items, the files on
 * disk. A last test builds a version-1 database by hand and reads it back through the provider.
 */
package com.nd.quick.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.channel.base.ShareRecord.ShareType;
import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.db.DatabaseSettings;
import com.nd.quick.model.History;
import com.nd.quick.utils.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history screen on rows the app's history store wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends AppTestBase {

    /**
     * The start of one fixed day. Every record's date is this value plus its size in milliseconds,
     * so all records fall on the same day, and a larger record is a later one.
     */
    private static final long DAY = new Calendar.Builder().setDate(2026, Calendar.MARCH, 4).build().getTimeInMillis();

    /** Writes one history row the way the send adapter and the receive service do. */
    static File record(String name, ContentType type, ShareType direction, int size, boolean onDisk) throws Exception {
        // The file is placed in the cache directory; with onDisk false it is never created, which
        // gives a record whose file is missing.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (onDisk) {
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[size]);
            out.close();
        }
        History h = new History();
        h.setUserName("Bob");
        // Adding the size keeps records on one calendar day but gives them distinct times; for
        // example, sizes 500 and 1000 end up 500 ms apart, and the 1000-byte record is the newer.
        h.setDate(DAY + size);
        h.setDataId(name);
        h.setDataName(name);
        h.setDataType(type.toString());
        h.setDataSize(size);
        h.setFilePath(file.getPath());
        h.setThumbnailPath("");
        // The direction is stored as its int code: tab 0 lists SEND rows and tab 1 lists RECEIVE
        // rows.
        h.setReceiveType(direction.toInt());
        DatabaseSettings.HistoryRecord.addRecord(RuntimeEnvironment.getApplication(), h, true);
        return file;
    }

    private static int rows() {
        // No projection or selection, so this counts every history row, sent and received alike.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DatabaseSettings.HistoryRecord.HISTORY_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The pager's page: 0 sent, 1 received. */
    private static FrameLayout page(HistoryActivity screen, int index) {
        // Pages are the pager's children in index order; a tab's content is added later, so
        // callers wait before searching inside it.
        return (FrameLayout) tabs(screen).getViewPager().getChildAt(index);
    }

    /** The list of the tab at page once its query has filled it. */
    private static ExpandableListView tab(HistoryActivity screen, int index) throws Exception {
        FrameLayout tab = page(screen, index);
        // The tab's layout is put into the frame only once the tab loads; waiting first keeps
        // findViewById from returning null.
        waitFor("the tab loaded", () -> tab.getChildCount() > 0);
        ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.historytab_expandable_list);
        // Loading counts as done when groups appear or when the empty text is visible, so the same
        // helper serves tabs with no rows.
        waitFor("the query", () -> list.getExpandableListAdapter().getGroupCount() > 0 || emptyShown(tab));
        return list;
    }

    private static boolean emptyShown(View tab) {
        // The empty state counts as shown only when the parent of the no-records text is visible,
        // not merely when the text view exists.
        View empty = findText(tab, tab.getContext().getString(R.string.anyshare_history_record_nofound));
        return empty != null && ((View) empty.getParent()).getVisibility() == View.VISIBLE;
    }

    private static View groupRow(ExpandableListView list, int group) {
        // Builds a fresh group view from the adapter instead of reading one on screen, so it
        // reflects the adapter's data at the time of the call.
        return list.getExpandableListAdapter().getGroupView(group, false, null, list);
    }

    private static View childRow(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesGroupsAndOpensRecords() throws Exception {
        record("a.jpg", ContentType.PHOTO, ShareType.SEND, 1000, true);
        record("gone.jpg", ContentType.PHOTO, ShareType.SEND, 500, false);
        record("song.mp3", ContentType.MUSIC, ShareType.SEND, 3000, true);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ExpandableListView list = tab(screen, 0);

        // Groups by type (MUSIC before PHOTO), each with name(count), its total size and last date.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View photos = groupRow(list, 1);
        assertEquals(screen.getString(R.string.photo) + "(2" + screen.getString(R.string.several) + ")",
                text(photos, R.id.history_filename));
        // The total is 1000 + 500 = 1500 bytes, because recorded sizes are summed even for the
        // missing file.
        assertEquals(screen.getString(R.string.general) + Formatter.formatFileSize(screen, 1500),
                text(photos, R.id.history_file_size));
        // The date label uses the newest record's date in year-month-day form, after the last_sent
        // prefix.
        assertEquals(screen.getString(R.string.last_sent) + "2026-03-04", text(photos, R.id.history_file_last_date));
        assertEquals("song.mp3", text(childRow(list, 0, 0), R.id.history_filename));

        // One group open at a time.
        list.expandGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));

        // Tapping a photo opens the viewer; a record whose file is gone says so.
        int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, first, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // gone.jpg has no file, so the click gives the unkonw_error toast and starts nothing.
        list.performItemClick(null, first + 1, 0);
        assertEquals(screen.getString(R.string.unkonw_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The received tab loads when chosen, and with no rows it says so.
        showPage(screen, 1, 2);
        FrameLayout received = page(screen, 1);
        // The frame has no children until the tab is shown and loaded, hence the child check
        // before looking for the empty text.
        waitFor("the empty view", () -> received.getChildCount() > 0 && emptyShown(received));
    }

    @Test
    public void deletesSentRecordsAfterAsking() throws Exception {
        record("a.txt", ContentType.FILE, ShareType.SEND, 10, true);
        record("b.txt", ContentType.FILE, ShareType.SEND, 20, true);
        // Two FILE records and one PHOTO record; the FILE group is group 0 and its child 0 is
        // b.txt, the newer of the two.
        record("c.jpg", ContentType.PHOTO, ShareType.SEND, 30, true);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ExpandableListView list = tab(screen, 0);

        // A child's delete icon: cancel keeps the row, confirming removes it and shrinks the group.
        childRow(list, 0, 0).findViewById(R.id.history_selected_layout).performClick();
        // Cancelling the dialog leaves all three rows in place.
        answer(R.string.common_button_cancel);
        assertEquals(3, rows());
        childRow(list, 0, 0).findViewById(R.id.history_selected_layout).performClick();
        answer(R.string.delete_record);
        assertEquals(2, rows());
        // Child 0 was b.txt, so after its row goes the group's total is a.txt's 10 bytes.
        assertEquals(screen.getString(R.string.general) + Formatter.formatFileSize(screen, 10),
                text(groupRow(list, 0), R.id.history_file_size));

        // Group delete icons remove whole groups; the last one gone shows the empty view.
        groupRow(list, 0).findViewById(R.id.history_selected_layout).performClick();
        answer(R.string.delete_record);
        groupRow(list, 0).findViewById(R.id.history_selected_layout).performClick();
        answer(R.string.delete_record);
        assertEquals(0, rows());
        FrameLayout sent = page(screen, 0);
        waitFor("the empty view", () -> emptyShown(sent));
        // Deleting sent records removes only rows: a.txt is still in the cache directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt").exists());
    }

    @Test
    public void deletesReceivedFilesOrRecords() throws Exception {
        File[] photos = new File[7];
        for (int i = 0; i < photos.length; i++) {
            // Seven received photos plus one song and one document give three groups in the order
            // file, music, photo, so photos are group 2.
            photos[i] = record("p" + i + ".jpg", ContentType.PHOTO, ShareType.RECEIVE, 100, true);
        }
        File song = record("s.mp3", ContentType.MUSIC, ShareType.RECEIVE, 100, true);
        File doc = record("d.txt", ContentType.FILE, ShareType.RECEIVE, 100, true);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        showPage(screen, 1, 2);
        ExpandableListView list = tab(screen, 1);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        // The three-button dialog: cancel changes nothing.
        groupRow(list, 2).findViewById(R.id.history_selected_layout).performClick();
        answer(R.string.cancel);
        assertEquals(9, rows());

        // Delete file on a group: the progress dialog deletes every record and its file.
        groupRow(list, 2).findViewById(R.id.history_selected_layout).performClick();
        answer(R.string.delete_file);
        // Deleting a whole group's files runs behind a progress dialog; the test waits for the
        // dialog to close before it checks the disk.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.common_dialog_custom_progress));
        waitFor("the files deleted", () -> !progress.isShowing());
        for (File photo : photos) {
            assertFalse(photo.exists());
        }
        // Nine rows minus the seven photos leaves two, and two groups remain: file, then music.
        assertEquals(2, rows());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // Delete record on a child keeps its file; delete file on a child removes both.
        childRow(list, 0, 0).findViewById(R.id.history_selected_layout).performClick();
        answer(R.string.delete_record);
        assertTrue(doc.exists());
        childRow(list, 0, 0).findViewById(R.id.history_selected_layout).performClick();
        // Now child 0 of group 0 is the song, and delete file removes both its row and s.mp3.
        answer(R.string.delete_file);
        assertFalse(song.exists());
        assertEquals(0, rows());
        FrameLayout received = page(screen, 1);
        waitFor("the empty view", () -> emptyShown(received));
    }

    @Test
    public void upgradeFromVersionOneEncodesNamesBesideANullName() throws Exception {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("history.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Hand-builds the version-1 table, with one row whose name is NULL and one with a plain
        // name, and sets version 1 so that opening it through the provider goes through an
        // upgrade.
        old.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY,user_name text,user_icon int,data_id text,data_name text,data_type text,data_size long,file_path text,thumbnail_path text,date long,receive_type int)");
        old.execSQL("INSERT INTO history (data_id, data_name, data_size, receive_type) VALUES ('1', NULL, 10, 0)");
        old.execSQL("INSERT INTO history (data_id, data_name, data_size, receive_type) VALUES ('2', 'song.mp3', 20, 0)");
        old.setVersion(1);
        old.close();

        // Querying through the provider opens the database and runs the upgrade; the row with
        // data_id 2 must come back Base64-encoded, so the NULL name beside it must not stop the
        // conversion.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DatabaseSettings.HistoryRecord.HISTORY_URI,
                new String[] {"data_name"}, "data_id = ?", new String[] {"2"}, null);
        c.moveToFirst();
        assertEquals(Base64Util.encode("song.mp3".getBytes()), c.getString(0));
        c.close();
    }
}
