/*
 * Gives app-level Robolectric tests their shared setup and helpers. Before each test it clears the
 * preferences singleton and mounts external storage, and after each test it destroys the share SDK
 * wrapper. In between, the helpers run the main looper until a condition holds, find and click
 * views by their text, switch tab pages by touch, create files and installed packages for a test,
 * and answer dialogs.
 */
package com.nd.quick;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.sharesdk.ShareWrapper;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;
import com.nd.hilauncherdev.framework.view.commonview.MyphoneTabContainer;
import com.nd.quick.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with a fresh application; the app's process-wide singletons are reset to
 * match, as a new process would have them.
 */
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        // The static field is looked up by name, so renaming mPreferencesUtil in
        // SharedPreferencesUtil makes every test fail at this line.
        Field prefs = SharedPreferencesUtil.class.getDeclaredField("mPreferencesUtil");
        prefs.setAccessible(true);
        // The first null is the receiver, as the field is static; the second null is the new
        // value.
        prefs.set(null, null);
        // Storage is reported as mounted, so code that writes under external storage, such as
        // RemoteFileStore, finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void destroySdk() {
        // Only a wrapper that was created is destroyed, so tests that never start the SDK pass
        // through.
        if (ShareWrapper.getInstance() != null) {
            ShareWrapper.destroyInstance();
        }
    }

    /** Runs the main looper until the condition holds, as the phone's UI thread would meanwhile. */
    protected static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The 20-second limit is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round advances the main looper 20 ms, running whatever falls due, then sleeps
            // 20 ms so that background threads such as the ThreadUtil pool can make progress.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last idle runs anything posted by the step that made the condition true.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Clicks the view that shows the given text, or the nearest ancestor that listens for clicks. */
    protected static void clickText(View root, CharSequence text) {
        // The text has to be on screen: findText returns null otherwise and the loop below cannot
        // start.
        View view = findText(root, text.toString());
        // Walks up from a view with no listener, for example a label inside a clickable row, until
        // a listener is found or the top is reached; the top view is clicked even if it has no
        // listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static View findText(View root, String text) {
        // The whole text must match exactly. The first match in depth-first order wins, whether or
        // not the view is visible.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen's tab container, its content view. */
    protected static MyphoneTabContainer tabs(Activity screen) {
        // The cast needs the tab container to be the first child of the screen's content view.
        return (MyphoneTabContainer) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the title of page index (of pages) in the screen's tab strip. */
    protected static void showPage(Activity screen, int index, int pages) {
        MyPhoneViewPagerTab strip = tabs(screen).getPagerTab();
        // The strip is treated as equal slots and the tap lands in the middle of slot index; for
        // example, width 480, 3 pages and index 1 give x = 480 * 1.5 / 3 = 240.
        float x = strip.getWidth() * (index + 0.5f) / pages;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time read as a tap; y = 5 keeps the touch near the
        // top of the strip.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Runs the page change that the tap posted before returning.
        ShadowLooper.idleMainLooper();
    }

    /** A file of the given size, random bytes seeded by the size, in the app's cache folder. */
    protected static File cacheFile(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable, so two files of the same size hold
        // the same bytes.
        new Random(size).nextBytes(data);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /** A port that is free on this machine: bound once and let go. */
    protected static int freePort() throws Exception {
        // Port 0 asks the system for any free port.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        return port;
    }

    /** Installs a package as the phone would list it: its label, and its APK at apk (or none). */
    protected static void installPackage(String pkg, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // With nonLocalizedLabel set, the package manager returns this text as the label without
        // looking up a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        // A null apk leaves sourceDir null, for a package listed without an APK.
        info.applicationInfo.sourceDir = apk == null ? null : apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Presses the button with the given text in the dialog shown last. */
    protected static void answer(int textId) {
        // getLatestDialog is the dialog shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is resolved through the dialog's context, and the button is found by the text
        // it shows, so the dialog must show exactly that string.
        clickText(dialog.getWindow().getDecorView(), dialog.getContext().getString(textId));
    }
}
