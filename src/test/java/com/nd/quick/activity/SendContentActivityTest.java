/*
 * Tests the five-page send-content picker end to end. An in-memory content provider registered
 * under the media authority answers media-store queries from SQLite tables. Apps are installed
 * through the shadow package manager, and files are written under the files page's root, so every
 * page reads data the test controls. Helpers open the picker from the main screen's send button,
 * switch pages, wait for list rows by text and tap them, and press bottom-bar buttons. The size of
 * the SendContent singleton's list measures what is selected, and it is cleared after each test.
 */
package com.nd.quick.activity;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.common.SendContent;
import com.nd.quick.view.FileTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking what to send on the five pages of the send-content screen, opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SendContentActivityTest extends AppTestBase {

    /** The host's media store: a table per kind (.../images/media is "images"), sorted as asked. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes a database with no file, so its rows last only as long
         * as this provider object.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // All three tables share one untyped column set holding image, audio and video fields,
            // so SQLite accepts any value, and one insert helper fills any table.
            for (String kind : new String[] {"images", "audio", "video"}) {
                db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY, _data, _display_name, title,"
                        + " bucket_display_name, album, artist, duration, _size, date_added)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // For a path like external/images/media, segment 1 is images, which picks the table;
            // the order argument goes through unchanged, and there is no grouping.
            return db.query(uri.getPathSegments().get(1), columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues row) {
            // The new row id is appended to the table's URI; if the SQLite insert fails its id is
            // -1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, row));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues row, String where, String[] args) { return 0; }
    }

    @Before
    public void hostMediaStore() {
        // Registering under the media authority before each test sends content-resolver calls on
        // MediaStore URIs to this provider.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
    }

    @After
    public void clearSelection() {
        SendContent.getInstance().clearSendData();
    }

    /**
     * Each row gets size 100 and puts the group name in both the bucket and the album column, so
     * one helper serves photo albums and music albums; added fills date_added.
     */
    private static void media(Uri table, String path, String name, String group, long added) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, name);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, group);
        row.put(MediaStore.Audio.Media.ALBUM, group);
        row.put(MediaStore.MediaColumns.SIZE, 100);
        row.put(MediaStore.MediaColumns.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /** An installed app with a launcher activity, as the app list looks them up. */
    static void installApp(String pkg, String label) throws Exception {
        installPackage(pkg, label, null);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A main activity with a MAIN/LAUNCHER filter is added after the package itself;
        // addActivityIfNotPresent keeps a second install of the same package from adding it twice.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** A file under the root the files page walks (fixed when the page's class loads, as on a phone). */
    static File file(String relative, int size) throws Exception {
        File f = new File(FileTab.SDCARD_PATH, relative);
        // Parent folders are made first, so nested paths such as Docs/b.txt work, and the written
        // file is returned.
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), new byte[size]).toFile();
    }

    static void delete(File f) throws Exception {
        if (f.exists()) {
            // Reverse path order puts every child before its parent, so each directory is already
            // empty when it is deleted.
            Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** The main screen's send button opens the screen. */
    static SendContentActivity open() {
        // Going through the main screen's send button gives the picker the intent, with its
        // extras, that a real launch would carry.
        AnyshareMainActivity main = Robolectric.buildActivity(AnyshareMainActivity.class).setup().get();
        main.findViewById(R.id.send).performClick();
        return Robolectric.buildActivity(SendContentActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** Pages: 0 apps, 1 photos, 2 music, 3 video, 4 files. */
    static ViewGroup page(SendContentActivity screen, int index) {
        return (ViewGroup) tabs(screen).getViewPager().getChildAt(index);
    }

    static void showPage(SendContentActivity screen, int index) {
        // Every page switch here passes the picker's page count of five.
        showPage(screen, index, 5);
    }

    /** Waits for a row whose text view starts with the text, and taps it. */
    static void tap(View page, int listId, int textId, String text) throws Exception {
        AbsListView list = (AbsListView) page.findViewById(listId);
        // Rows appear asynchronously, so the row is looked up again after the wait to get its
        // position.
        waitFor(text, () -> row(list, textId, text) >= 0);
        int pos = row(list, textId, text);
        // A freshly built row view and its position go to the click, and idling the looper
        // afterwards runs whatever the click posted.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        ShadowLooper.idleMainLooper();
    }

    private static int row(AbsListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built to read its text; matching by prefix lets a caller omit
            // trailing text, and the first match wins, or -1 when nothing matches.
            if (text(list.getAdapter().getView(i, null, list), textId).startsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks a button of the page's bottom bar. */
    static void bar(View page, int button) {
        page.findViewById(button).performClick();
        // Idling afterwards lets posted work, such as a toast or a count update, finish before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int chosen() {
        return SendContent.getInstance().mSendDataList.size();
    }

    @Test
    public void pagesLoadWhenShownAndEveryBarCountsTheSelection() throws Exception {
        installApp("com.example.game", "Game");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        media(images, "/sdcard/DCIM/Camera/p1.jpg", "p1.jpg", "Camera", 1);
        media(images, "/sdcard/Pictures/Screenshots/s1.png", "s1.png", "Screenshots", 2);
        // Two photos in Camera and one in Screenshots give the album label Camera(2).
        media(images, "/sdcard/DCIM/Camera/p2.jpg", "p2.jpg", "Camera", 3);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/a.mp3", "Song A", "Album", 1);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/b.mp3", "Song B", "Album", 2);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/clip.mp4", "clip.mp4", null, 1);
        SendContentActivity screen = open();

        // Photos come first, as albums, each album once; an album opens on its photos.
        ViewGroup photos = page(screen, 1);
        // Page 1 is the picker's first page, so it loads without a showPage call.
        tap(photos, R.id.myfile_photo_category_gridview, R.id.myfile_photo_category_text, "Camera(2)");
        // The album grid still holds two entries, Camera and Screenshots, so Camera is listed once
        // despite having two photos.
        assertEquals(2, ((AbsListView) photos.findViewById(R.id.myfile_photo_category_gridview)).getCount());
        tap(photos, R.id.myfile_photo_gridview, R.id.myfile_photo_text, "p2.jpg");
        assertEquals(1, chosen());
        bar(photos, R.id.anyshare_bottom_select_all_btn);
        // Tapping p2.jpg selected one photo; select-all in the album adds p1.jpg, for 2.
        assertEquals(2, chosen());

        // The other pages load only once shown.
        assertEquals(0, page(screen, 0).getChildCount());
        showPage(screen, 0);
        tap(page(screen, 0), R.id.apps_grid, R.id.app_name, "Game");
        assertEquals(3, chosen());
        showPage(screen, 2);
        ViewGroup music = page(screen, 2);
        waitFor("the songs", () -> ((AbsListView) music.findViewById(R.id.audio_listview)).getCount() == 2);
        bar(music, R.id.anyshare_bottom_select_all_btn);
        // The app made 3, and select-all on the two songs makes 5.
        assertEquals(5, chosen());
        showPage(screen, 3);
        for (int taps = 0; taps < 3; taps++) {
            tap(page(screen, 3), R.id.myfile_video_gridview, R.id.myfile_video_display_name, "clip.mp4");
            // Each tap toggles the clip: taps 0, 1 and 2 leave 6, 5 and 6.
            assertEquals(taps % 2 == 0 ? 6 : 5, chosen());
        }
        // The bars of pages 0 to 3 all show (6), so every bar reads the one shared selection; page
        // 4 was never shown, so it has no bar to read.
        for (int i = 0; i < 4; i++) {
            assertEquals(screen.getString(R.string.commonsend_selected_files) + "(6)",
                    text(page(screen, i), R.id.anyshare_bottom_selected_file_text));
        }

        // Send opens the send screen, "selected" the review.
        bar(page(screen, 3), R.id.anyshare_bottom_send_btn);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        // The send screen gets a from extra of 2 from this picker.
        assertEquals(2, send.getIntExtra("from", 0));
        bar(page(screen, 0), R.id.anyshare_bottom_selected_file_btn);
        assertEquals(SelectedFileActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filesPageWalksFoldersAndNeverAboveTheRoot() throws Exception {
        // root is the parent of a.txt, the folder the files page opens on; docs is its Docs
        // subfolder.
        String root = file("a.txt", 2).getParent();
        String docs = file("Docs/b.txt", 3).getParent();
        file("Docs/c.txt", 4);
        SendContentActivity screen = open();
        showPage(screen, 4);
        ViewGroup files = page(screen, 4);
        assertEquals(root, text(files, R.id.file_path));

        tap(files, R.id.file_list, R.id.file_name, "Docs");
        assertEquals(docs, text(files, R.id.file_path));
        bar(files, R.id.anyshare_bottom_select_all_btn);
        // Select-all inside Docs picks b.txt and c.txt, 2 items.
        assertEquals(2, chosen());

        // Back climbs one folder and stays on the screen; the path bar's back stops at the root.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(root, text(files, R.id.file_path));
        // At the root, the path bar's back leaves the path where it is.
        files.findViewById(R.id.file_back_layout).performClick();
        assertEquals(root, text(files, R.id.file_path));
        tap(files, R.id.file_list, R.id.file_name, "a.txt");
        assertEquals(3, chosen());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyPagesAndNothingToSend() throws Exception {
        // No media rows, and storage unmounted: nothing is left where the root was.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The root folder is deleted too, so the files page has nothing to list.
        delete(new File(FileTab.SDCARD_PATH));
        SendContentActivity screen = open();
        // The none texts for pages 1 to 4 in order, so entry i belongs to page i + 1.
        int[] empty = {R.string.myfile_photo_nofound, R.string.myfile_music_nofound, R.string.myfile_video_nofound,
                R.string.sd_card_not_exist};
        for (int i = 0; i < empty.length; i++) {
            showPage(screen, i + 1);
            View page = page(screen, i + 1);
            String says = screen.getString(empty[i]);
            waitFor(says, () -> findText(page, says) != null && findText(page, says).isShown());
        }

        ViewGroup photos = page(screen, 1);
        bar(photos, R.id.anyshare_bottom_send_btn);
        // With nothing selected, send gives no_data_to_send and the selected button gives
        // select_no_data; neither starts a screen.
        assertEquals(screen.getString(R.string.no_data_to_send), ShadowToast.getTextOfLatestToast());
        bar(photos, R.id.anyshare_bottom_selected_file_btn);
        assertEquals(screen.getString(R.string.select_no_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void albumOpensOnlyItsOwnQueuedPhotos() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        media(images, "/sdcard/DCIM/Camera/p1.jpg", "p1.jpg", "Camera", 1);
        // s1.jpg's path lies inside Camera's folder, but its bucket is Sub.
        media(images, "/sdcard/DCIM/Camera/Sub/s1.jpg", "s1.jpg", "Sub", 2);
        SendContentActivity screen = open();
        ViewGroup photos = page(screen, 1);
        tap(photos, R.id.myfile_photo_category_gridview, R.id.myfile_photo_category_text, "Sub(1)");
        tap(photos, R.id.myfile_photo_gridview, R.id.myfile_photo_text, "s1.jpg");
        photos.findViewById(R.id.photo_back).performClick();
        // Sub's folder lies inside Camera's, yet its queued photo is not Camera's: select-all adds p1.jpg.
        tap(photos, R.id.myfile_photo_category_gridview, R.id.myfile_photo_category_text, "Camera(1)");
        bar(photos, R.id.anyshare_bottom_select_all_btn);
        // s1.jpg, queued from Sub, counts once; Camera shows only p1.jpg, and select-all adds it
        // for 2.
        assertEquals(2, chosen());
    }

    @Test
    public void fullAlbumStaysFullWhenTheScreenResumes() throws Exception {
        // 128 photos in one album, with date_added values 0 to 127.
        for (int i = 0; i < 128; i++) {
            media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/Camera/p" + i + ".jpg", "p" + i + ".jpg", "Camera", i);
        }
        SendContentActivity screen = open();
        ViewGroup photos = page(screen, 1);
        tap(photos, R.id.myfile_photo_category_gridview, R.id.myfile_photo_category_text, "Camera(128)");
        bar(photos, R.id.anyshare_bottom_select_all_btn);
        assertEquals(128, chosen());
        // Back from another screen the marks are rebuilt; select-all then clears the whole album.
        new Instrumentation().callActivityOnResume(screen);
        // After the rebuild all 128 are marked, so select-all acts as deselect and the count drops
        // to 0.
        bar(photos, R.id.anyshare_bottom_select_all_btn);
        assertEquals(0, chosen());
    }

    @Test
    public void photosWithoutAlbumOrSizeStillLoad() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Two photos at the storage root have no bucket name.
        media(images, "/sdcard/a.jpg", "a.jpg", null, 1);
        media(images, "/sdcard/b.jpg", "b.jpg", null, 2);
        ContentValues noSize = new ContentValues();
        noSize.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/Camera/c.jpg");
        noSize.put(MediaStore.MediaColumns.DISPLAY_NAME, "c.jpg");
        noSize.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        // c.jpg is inserted without size, title or date_added, so those columns are null.
        RuntimeEnvironment.getApplication().getContentResolver().insert(images, noSize);
        SendContentActivity screen = open();
        ViewGroup photos = page(screen, 1);
        // Camera(1) comes from c.jpg alone, so the missing size does not stop it from loading.
        tap(photos, R.id.myfile_photo_category_gridview, R.id.myfile_photo_category_text, "Camera(1)");
        tap(photos, R.id.myfile_photo_gridview, R.id.myfile_photo_text, "c.jpg");
        photos.findViewById(R.id.photo_back).performClick();
        // The photos in the storage root have no album name; they sort first, as one album.
        AbsListView albums = (AbsListView) photos.findViewById(R.id.myfile_photo_category_gridview);
        // The nameless album is tapped by its position 0, because it has no label text to match.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        tap(photos, R.id.myfile_photo_gridview, R.id.myfile_photo_text, "a.jpg");
        // c.jpg plus a.jpg make 2; the next tap on a.jpg unselects it, leaving 1.
        assertEquals(2, chosen());
        tap(photos, R.id.myfile_photo_gridview, R.id.myfile_photo_text, "a.jpg");
        assertEquals(1, chosen());
    }

    @Test
    public void videoPageSaysNoneWhenTheMediaStoreRefuses() throws Exception {
        pageSaysNoneWhenTheMediaStoreRefuses(3, R.string.myfile_video_nofound);
    }

    @Test
    public void filesPageShowsAPhotoOfThumbnailSizeAsItself() throws Exception {
        // side is the thumbnail dimension in pixels; a PNG exactly that size must keep its own
        // width as its icon.
        int side = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.myfile_photo_width);
        File pic = new File(FileTab.SDCARD_PATH, "pic.png");
        pic.getParentFile().mkdirs();
        // ImageIO comes from the desktop JDK, which these tests run on, and writes a real PNG for
        // the files page to read.
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", pic);
        SendContentActivity screen = open();
        showPage(screen, 4);
        AbsListView list = (AbsListView) page(screen, 4).findViewById(R.id.file_list);
        waitFor("pic.png", () -> row(list, R.id.file_name, "pic.png") >= 0);
        View shown = list.getAdapter().getView(row(list, R.id.file_name, "pic.png"), null, list);
        // The icon is expected to be a BitmapDrawable; any other drawable fails the cast and the
        // test.
        Bitmap icon = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.file_icon)).getDrawable()).getBitmap();
        assertEquals(side, icon.getWidth());
    }

    /** A media store that refuses music and videos, as a phone does without the permission to read them. */
    public static class RefusingMediaStore extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Path segment 1 names the table: audio and video throw SecurityException, while
            // images go through to the parent.
            if (uri.getPathSegments().get(1).matches("audio|video")) {
                throw new SecurityException("reading " + uri.getPathSegments().get(1) + " not allowed");
            }
            return super.query(uri, columns, where, args, order);
        }
    }

    /** With the media store refusing, the page at index stops loading and shows its "none" text. */
    private static void pageSaysNoneWhenTheMediaStoreRefuses(int index, int none) throws Exception {
        // The refusing provider is registered under the media authority before the picker opens,
        // so the page's first query meets the refusal.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create("media");
        SendContentActivity screen = open();
        showPage(screen, index);
        View shown = page(screen, index);
        String says = screen.getString(none);
        // The page must end on its none text, shown, instead of staying in a loading state after
        // the exception.
        waitFor(says, () -> findText(shown, says) != null && findText(shown, says).isShown());
    }

    @Test
    public void musicPageStopsLoadingWhenTheMusicCannotBeRead() throws Exception {
        pageSaysNoneWhenTheMediaStoreRefuses(2, R.string.myfile_music_nofound);
    }
}
