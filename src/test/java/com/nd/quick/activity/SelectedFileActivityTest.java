/*
 * Tests the review screen that lists the current send selection. Each test puts files under the
 * storage root and opens the send-content picker, optionally choosing an app. It then presses
 * select-all and the selected button on the files page and builds the review from the intent that
 * button started. The review groups items by type with a tick on each; unticked items leave the
 * shared selection when the user goes back, and sending with nothing ticked is refused. The
 * selection lives in the process-wide SendContent singleton, so it is cleared after every test.
 */
package com.nd.quick.activity;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.SendData;
import com.nd.quick.view.FileTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.nd.quick.activity.SendContentActivityTest.bar;
import static com.nd.quick.activity.SendContentActivityTest.page;
import static com.nd.quick.activity.SendContentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reviewing the selection on the screen the send-content screen's "selected" button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedFileActivityTest extends AppTestBase {

    @Before
    public void emptyStorage() throws Exception {
        // The storage root is emptied first, so select-all on the files page picks exactly the
        // files this test creates.
        SendContentActivityTest.delete(new File(FileTab.SDCARD_PATH));
    }

    @After
    public void clearSelection() {
        SendContent.getInstance().clearSendData();
    }

    /** Picks every file at the storage root (and the app, if given), then opens the review. */
    private static SelectedFileActivity review(String app) throws Exception {
        SendContentActivity picker = SendContentActivityTest.open();
        if (app != null) {
            // The app is chosen on page 0 before the files page, so it and the files end up in one
            // selection.
            showPage(picker, 0, 5);
            SendContentActivityTest.tap(page(picker, 0), R.id.apps_grid, R.id.app_name, app);
        }
        showPage(picker, 4, 5);
        bar(page(picker, 4), R.id.anyshare_bottom_select_all_btn);
        bar(page(picker, 4), R.id.anyshare_bottom_selected_file_btn);
        // The review is built from the intent the selected button started, so it gets whatever
        // extras the picker put there.
        SelectedFileActivity screen = Robolectric.buildActivity(SelectedFileActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ExpandableListView list = list(screen);
        // Groups appear only after an asynchronous load.
        waitFor("the groups", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        return screen;
    }

    private static ExpandableListView list(SelectedFileActivity screen) {
        return (ExpandableListView) screen.findViewById(R.id.selected_file_expandale_list);
    }

    /** Each group's header, then "name:ticked" for each of its items. */
    private static List<String> shown(ExpandableListView list) {
        // A tick is read from the resource the check image's drawable was created from, compared
        // with the checked checkbox drawable.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            rows.add(text(adapter.getGroupView(g, true, null, list), R.id.selected_file_category));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                ImageView check = (ImageView) row.findViewById(R.id.selected_file_check);
                boolean ticked = shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.common_checkbox_checked;
                rows.add(text(row, R.id.selected_file_name) + ":" + ticked);
            }
        }
        return rows;
    }

    @Test
    public void groupsByTypeAllTickedAndBackKeepsTheTickedOnes() throws Exception {
        SendContentActivityTest.installApp("com.example.game", "Game");
        SendContentActivityTest.file("a.txt", 2);
        SendContentActivityTest.file("b.txt", 3);
        SelectedFileActivity screen = review("Game");
        ExpandableListView list = list(screen);

        List<String> rows = shown(list);
        // The test does not fix the group order, so each header is found by its text. The five
        // rows are two headers and three children: Game, a.txt and b.txt.
        int files = rows.indexOf(screen.getString(R.string.file) + "(2)");
        int apps = rows.indexOf(screen.getString(R.string.application) + "(1)");
        assertEquals(5, rows.size());
        assertEquals("Game:true", rows.get(apps + 1));
        assertTrue(rows.subList(files + 1, files + 3).containsAll(List.of("a.txt:true", "b.txt:true")));

        // Untick a.txt and go back: the selection keeps the app and b.txt.
        int group = files == 0 ? 0 : 1;
        // Child order inside the file group isn't fixed either, so a.txt's index comes from the
        // row right after the header.
        int child = rows.get(files + 1).startsWith("a.txt") ? 0 : 1;
        // The group must be expanded, or getFlatListPosition has no flat row for its child.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
        assertTrue(shown(list).contains("a.txt:false"));
        screen.findViewById(R.id.top_bar_back).performClick();
        assertTrue(screen.isFinishing());
        List<String> kept = new ArrayList<>();
        // Names are collected from mSendDataList and sorted, because the test does not rely on
        // that map's order.
        for (SendData data : SendContent.getInstance().mSendDataList.values()) {
            kept.add(data.baseFile.name);
        }
        kept.sort(null);
        assertEquals(List.of("Game", "b.txt"), kept);
    }

    @Test
    public void sendWithEverythingUntickedSaysSo() throws Exception {
        SendContentActivityTest.file("a.txt", 2);
        SelectedFileActivity screen = review(null);
        ExpandableListView list = list(screen);

        // The group's own box unticks all of it.
        list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.selected_file_selected_layout).performClick();
        assertEquals(List.of(screen.getString(R.string.file) + "(1)", "a.txt:false"), shown(list));
        clickText(screen.getWindow().getDecorView(), screen.getString(R.string.commonsend_send));
        // Idling the main looper lets anything posted by the send click run before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.no_data_to_send), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Sending with nothing ticked empties the shared selection rather than keeping the
        // unticked items.
        assertEquals(0, SendContent.getInstance().mSendDataList.size());
    }
}
